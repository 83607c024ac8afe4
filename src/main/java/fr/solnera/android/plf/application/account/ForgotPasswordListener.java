/*
 * Callback that ForgotPasswordFragment calls after a reset succeeds, just before it dismisses.
 */
package fr.solnera.android.plf.application.account;

public interface ForgotPasswordListener {

  void onPasswordReset();
}
