/*
 * Creates the notification channel with id fcns, named from the saved-search title string. This
 * happens only on API 26 and later, because older versions have no channels.
 */
package fr.solnera.android.plf.application.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import fr.solnera.android.plf.R

/** Push set-up at the app's start: the "fcns" channel that NotificationBuilder posts on. */
object GcmHelper {
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not add a second one, so init can
            // run at every start.
            manager.createNotificationChannel(
                NotificationChannel("fcns", context.getString(R.string.saved_search_title), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }
}
