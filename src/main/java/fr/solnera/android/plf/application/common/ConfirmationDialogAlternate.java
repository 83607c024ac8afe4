/*
 * Tablet variant of the confirmation dialog, returned by
 * ConfirmationDialogFragment.createForDevice.
 */
package fr.solnera.android.plf.application.common;

public class ConfirmationDialogAlternate extends ConfirmationDialogFragment{
    public static ConfirmationDialogAlternate create(){
        return new ConfirmationDialogAlternate();
    }
}
