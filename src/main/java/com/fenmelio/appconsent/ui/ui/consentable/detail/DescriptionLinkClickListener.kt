/*
 * Opens a dialog with the legal description in the given language, or the map's last entry if that
 * language is missing, closed with the theme's close label.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DescriptionLinkClickListener(
    private val language: String,
    private val header: HeaderAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage(header.descriptionLegal[language] ?: header.descriptionLegal.values.last())
            .setPositiveButton(header.theme.buttonClose) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

}
