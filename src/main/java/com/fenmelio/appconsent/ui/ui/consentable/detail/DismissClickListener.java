/*
 * Listener that only closes the dialog it is attached to when the user clicks a button, whichever
 * button was clicked.
 */
package com.fenmelio.appconsent.ui.ui.consentable.detail;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
