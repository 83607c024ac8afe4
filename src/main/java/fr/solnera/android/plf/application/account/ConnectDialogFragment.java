/*
 * Login dialog that reads an email and password, sends them through a lazily created UserService
 * and reports the result. On success it records tracking, marks the user as registered, hands the
 * user and the stored ad criteria to the ConnectionListener and closes itself. On failure it shows
 * an error and opens a SavedSearchDialog as a child, with a null search id and the same criteria.
 * newInstance supplies the listener and criteria, onPause closes the service if one was created,
 * and resetViews drops every reference.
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

import net.ellazo.parsers.profile.UserAccountService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.user.UserService;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.User;

public class ConnectDialogFragment extends BaseFragment {

    private EditText emailField;
    private EditText passwordField;
    private UserService authRepository;
    private ConnectionListener listener;
    private AdCriteria criteria;

    /**
     * Needs the fields bound by onCreateView. An empty form shows a toast and sends nothing. With
     * no listener set, nothing happens at all: no loader and no request.
     */
    private void submitLogin(){
        if (!isFormFilled()) {
            hideLoader();
            Toast.makeText(getContext(), R.string.missing_email_address_and_password, Toast.LENGTH_LONG).show();
            return;
        }

        if (listener != null) {
            showLoader();

            // The callback reads emailField again when the answer arrives, so the field must still
            // be bound at that time.
            getAuthRepository().login(emailField.getText().toString(), passwordField.getText().toString(), new Callback<User>() {
                @Override
                public void onResult(Result<User> result) {
                    // Success needs both no error and a non-null user; a null user without an
                    // error takes the failure branch.
                    if (result.getError() == null && result.getValue()!= null) {
                        getBaseActivity().trackUserSession(emailField.getText().toString());
                        getBaseActivity().trackLogin(emailField.getText().toString());
                        PreferencesUtils.setUserRegistered(getActivity(),true);
                        listener.onUserConnected(result.getValue(),criteria);
                        dismiss();
                    } else {
                        hideLoader();
                        Toast.makeText(getContext(),R.string.connection_error,Toast.LENGTH_SHORT).show();
                        // The saved-search dialog opens as a child of this one with a null search
                        // id, so updateSearch later receives no id for this search.
                        SavedSearchDialog
                                .newInstance(null,criteria)
                                .show(getChildFragmentManager(), "CHOOSE_NOTIFS_TAG");
                    }
                }
            });
        }
    }


    public static ConnectDialogFragment newInstance(ConnectionListener listener,AdCriteria criteria){
        ConnectDialogFragment fragment = new ConnectDialogFragment();
        fragment.setListener(listener);
        fragment.setCriteria(criteria);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_connection_dialog;
    }

    /**
     * Created on first use and kept until resetViews sets it back to null; onPause only closes it.
     */
    public UserService getAuthRepository() {
        if (authRepository == null){
            authRepository = new UserAccountService();
        }
        return authRepository;
    }

    /**
     * Both texts must be non-null and non-empty; for example, email "a@b" with an empty password
     * returns false.
     */
    public boolean isFormFilled(){
        boolean emailFilled = emailField.getText() != null && !(emailField.getText().toString().isEmpty());
        boolean passwordFilled = passwordField.getText() !=null && !(passwordField.getText().toString().isEmpty());
        return emailFilled && passwordFilled;
    }


    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Shows the keyboard when the dialog opens and resizes the window so the fields and
        // buttons stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        ImageView closeButton = view.findViewById(R.id.fragment_connection_dialog_close_button);

        emailField = view.findViewById(R.id.fragment_connection_dialog_email_address_field);
        passwordField = view.findViewById(R.id.fragment_connection_dialog_password_field);

        TextView cancelButton = view.findViewById(R.id.fragment_connection_dialog_cancel_button);
        TextView validateButton = view.findViewById(R.id.fragment_connection_dialog_validate_button);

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
               submitLogin();
            }
        });

        // Focuses the email field so the keyboard shown by the soft input mode types into it
        // first.
        if (emailField != null){
            emailField.requestFocus();
        }

        return view;
    }

    @Override
    public void onPause() {
        Log.d("ConnectDialogFragment", "paused this : " + this);

        // Closes only a service that was actually created, so pausing never builds one just to
        // close it.
        if (authRepository != null) {
            Log.d("ConnectDialogFragment", "canceled this : " + this);
            authRepository.close();
        }

        super.onPause();
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        emailField = null;
        passwordField = null;
        authRepository = null;
        listener = null;
        criteria = null;
    }
}
