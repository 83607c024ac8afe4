/*
 * Shows a fixed explanatory dialog for the legitimate-interest header, using string resources for
 * the message and the close button, which dismisses it.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fenmelio.appconsent.ui.R

internal object VendorLITInfoClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        AlertDialog.Builder(v.context)
            .setMessage(R.string.appconsent_consentable_details_dialog_message)
            .setPositiveButton(R.string.appconsent_consentable_details_dialog_close_button, DialogDismissClickListener)
            .create()
            .show()
    }

}
