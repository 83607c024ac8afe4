/*
 * Phone variant of the confirmation dialog, returned by
 * ConfirmationDialogFragment.createForDevice.
 */
package fr.solnera.android.plf.application.common;

public class ConfirmationDialogStandard extends ConfirmationDialogFragment {
    public static ConfirmationDialogStandard create(){
        return new ConfirmationDialogStandard();
    }
}
