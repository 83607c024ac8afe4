/*
 * Shows a dialog that asks for an email address and requests a password reset through a lazily
 * created UserService. The close and cancel buttons only dismiss the dialog. The validate button
 * runs submitReset, which checks the email, shows the loader and, on a true answer, notifies the
 * ForgotPasswordListener and dismisses. A listener must be set, normally through newInstance, or
 * submitReset stops after validation. onPause closes the service.
 */
package fr.solnera.android.plf.application.account;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.ellazo.parsers.profile.UserAccountService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.user.UserService;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

public class ForgotPasswordFragment extends BaseFragment {

  private UserService authRepository;
  private EditText emailField;

  private ForgotPasswordListener listener;

  @Override
  protected void resetViews() {
    super.resetViews();
    emailField = null;
    authRepository = null;
    listener = null;
  }

  /**
   * With a valid email but no listener, returns before showing the loader or contacting the
   * server.
   */
  private void submitReset() {
    if (validateEmail()) {
      if (listener == null)
        return;
      showLoader();
      getAuthRepository().resetPassword(emailField.getText().toString(), new Callback<Boolean>() {
        @Override
        public void onResult(Result<Boolean> result) {
          // An error, or a refusal from the server, hides the loader and shows the reset error.
          // On success, dismiss closes the dialog with the loader.
          if (result.getError() == null && result.getValue() != null && result.getValue()) {
            listener.onPasswordReset();
            dismiss();
          } else {
            hideLoader();
            Toast.makeText(getContext(), R.string.password_reset_error, Toast.LENGTH_SHORT).show();
          }
        }
      });
    } else {
      // An empty email shows missing_email_address instead of contacting the server.
      hideLoader();
      Toast.makeText(getContext(), R.string.missing_email_address, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Sets the listener that submitReset needs before it will send anything.
   */
  public static ForgotPasswordFragment newInstance(ForgotPasswordListener listener) {
    ForgotPasswordFragment fragment = new ForgotPasswordFragment();
    fragment.setListener(listener);
    return fragment;
  }

  public UserService getAuthRepository() {
    if (authRepository == null)
      authRepository = new UserAccountService();
    return authRepository;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_forgot_password;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Asks for the keyboard to be shown when the dialog opens and resizes the window around it, so
    // the field and buttons stay visible above it.
    dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    ImageView closeButton = view.findViewById(R.id.fragment_forgot_password_close_button);
    emailField = view.findViewById(R.id.fragment_forgot_password_email_address_field);
    TextView cancelButton = view.findViewById(R.id.fragment_forgot_password_cancel_button);
    TextView validateButton = view.findViewById(R.id.fragment_forgot_password_validate_button);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    validateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitReset();
      }
    });
    // Focus goes to the email field so the user can type at once, and the visible soft-input mode
    // brings up the keyboard for it.
    if (emailField != null) {
      //noinspection ConstantConditions
      emailField.requestFocus();
    }

    return view;
  }

  @Override
  public void onPause() {
    Log.d("ForgotPasswordFragment", "paused this : " + this);
    // Only a service that was created is closed; this avoids building one just to close it.
    if (authRepository != null) {
      Log.d("ForgotPasswordFragment", "canceled this : " + this);
      authRepository.close();
    }
    super.onPause();
  }

  public boolean validateEmail() {
    // True for any non-empty text, including whitespace alone; no format check is done.
    return emailField.getText() != null && !emailField.getText().toString().isEmpty();
  }

  public void setListener(ForgotPasswordListener listener) {
    this.listener = listener;
  }
}
