/*
 * Closes whichever dialog it is attached to, whatever button was pressed.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail

import android.content.DialogInterface

internal object DialogDismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
