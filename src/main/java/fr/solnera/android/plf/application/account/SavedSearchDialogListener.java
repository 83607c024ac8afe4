/*
 * Two void, argument-free notifications that the implementer receives from the dialog that holds
 * it as its listener.
 */
package fr.solnera.android.plf.application.account;

/**
 * Implemented by CreateAccountFragment, which registers itself with SavedSearchDialog.
 */
public interface SavedSearchDialogListener {

  void onDialogClosed();

  void onAlertSaved();

}
