/*
 * Support helpers for any activity. One opens a mail chooser addressed to the support string. The
 * others manage a contact follow-up dialog that is shown once, with its shown state kept in a
 * private preferences file. wasContactFollowUpShown and showContactFollowUp read and write the
 * same file and key. showContactFollowUp does not check the flag itself, so callers test
 * wasContactFollowUpShown first.
 */
package fr.solnera.android.plf.application.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import fr.solnera.android.plf.R

/**
 * The preferences file name and the key shared by the two follow-up functions; changing either
 * resets the shown state on every device.
 */
private const val PREFERENCES = "app_helpers"
private const val CONTACT_FOLLOW_UP_SHOWN = "contact_follow_up_shown"

/** Opens the mail app on a message to the support address. */
fun sendEmailToSupport(activity: Activity) {
    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)))
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name))
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_support)))
}

/** True once the follow-up of the contact form has been shown on this device. */
fun wasContactFollowUpShown(activity: Activity): Boolean =
    activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(CONTACT_FOLLOW_UP_SHOWN, false)

/** Shows the follow-up of the contact form, once. */
fun showContactFollowUp(activity: Activity) {
    // The flag is set before the dialog shows, so it stays true even if the dialog is dismissed at
    // once; apply writes to disk in the background.
    activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(CONTACT_FOLLOW_UP_SHOWN, true).apply()
    AlertDialog.Builder(activity)
        .setMessage(R.string.contact_follow_up)
        .setPositiveButton(R.string.ok, null)
        .show()
}
