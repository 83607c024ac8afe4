package fr.solnera.android.plf.application.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.ellazo.parsers.profile.UserAccountService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.user.UserService;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.common.MessageDialogFragment;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.User;

/**
 * Full-screen login form that checks both fields are filled, marking each empty one as an error on
 * its TextInputLayout, then logs in through a lazily created UserService. On success it records
 * tracking, marks the user as registered, stores the user in the session, refreshes the menu and
 * its counts, and shows the home screen. It also opens the account-creation screen, or a
 * forgot-password dialog that calls back onPasswordReset to show a confirmation message. onPause
 * closes the service if one exists, and resetViews releases the views and the service.
 */
public class ConnectFragment extends BaseFragment implements ForgotPasswordListener {

    private TextInputEditText emailField,passwordField;
    private TextInputLayout emailLayout,passwordLayout;

    private UserService authRepository;

    /**
     * Unlike the dialog variant, this shows no loader; a failed check sends no request and shows a
     * toast instead.
     */
    private void submitLogin(){
       if (validateForm()){
           getAuthRepository().login(emailField.getText().toString(), passwordField.getText().toString(), new Callback<User>() {
               @Override
               public void onResult(Result<User> result) {
                   // Success needs both no error and a non-null user, the same rule as
                   // ConnectDialogFragment.
                   if (result.getError() == null && result.getValue()!= null){
                       getBaseActivity().trackUserSession(emailField.getText().toString());
                       getBaseActivity().trackLogin(emailField.getText().toString());
                       PreferencesUtils.setUserRegistered(getActivity(), true);
                       Toast.makeText(getContext(),R.string.connected,Toast.LENGTH_SHORT).show();
                       // The session holds the new user before the menu is refreshed and its
                       // counts are reloaded, and the home screen is shown last.
                       getSession().setUser(result.getValue());
                       getBaseActivity().getMenuFragment().refreshMenu();
                       getBaseActivity().getMenuFragment().loadCounts();
                       getBaseActivity().showFragment(HomeFragment.create());
                   } else {
                       Toast.makeText(getContext(),R.string.connection_error,Toast.LENGTH_SHORT).show();
                   }
               }
           });
       } else {
           Toast.makeText(getContext(),R.string.fragment_connect_missing_fields,Toast.LENGTH_SHORT).show();
       }

    }

    private void openCreateAccount(){
        // Uses addFragment, whereas a successful login replaces the screen through showFragment.
        getBaseActivity().addFragment(CreateAccountFragment.createFragment());
    }

    private void showForgotPassword(){
        // Passes this fragment as the ForgotPasswordListener, which is how onPasswordReset gets
        // called once the reset email is sent.
        ForgotPasswordFragment.newInstance(this)
                              .show(getChildFragmentManager(),"FORGOT_PASSWORD_TAG");
    }

    public static ConnectFragment newInstance(){
        return new ConnectFragment();
    }

    /**
     * Built on first use and set back to null in resetViews; onPause only closes it.
     */
    public UserService getAuthRepository() {
        if (authRepository == null){
            authRepository = new UserAccountService();
        }
        return authRepository;
    }

    public boolean validateForm(){
        // Clears both error states before checking, so errors from an earlier try do not stay. For
        // example, a filled email and an empty password marks only passwordLayout and returns
        // false.
        FPUtils.setErrorState(getContext(),false,0,emailLayout,passwordLayout);

        boolean emailFilled = emailField.getText() != null && !emailField.getText().toString().isEmpty();
        if (!emailFilled){
            FPUtils.setErrorState(getContext(),true,R.string.mandatory_field,emailLayout);
        }

        boolean passwordFilled = passwordField.getText() !=null && !passwordField.getText().toString().isEmpty();
        if (!passwordFilled){
            FPUtils.setErrorState(getContext(),true,R.string.mandatory_field,passwordLayout);
        }

        return emailFilled && passwordFilled;
    }

    /**
     * Called back by the forgot-password dialog; shows the confirmation as another child dialog of
     * this fragment.
     */
    @Override
    public void onPasswordReset() {
        MessageDialogFragment.newInstance(R.string.forgot_password,R.string.password_email_sent)
                             .show(getChildFragmentManager(), "SHOW_MESSAGE_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        emailField = view.findViewById(R.id.fragment_connect_got_account_id_field);
        passwordField = view.findViewById(R.id.fragment_connect_got_account_pwd_field);

        emailLayout = view.findViewById(R.id.fragment_connect_got_account_id_layout);
        passwordLayout = view.findViewById(R.id.fragment_connect_got_account_pwd_layout);

        TextView forgotPassword = view.findViewById(R.id.fragment_connect_button_forgot_pwd);
        TextView connect = view.findViewById(R.id.fragment_connect_button_connect);
        TextView createAccount = view.findViewById(R.id.fragment_connect_button_create_account);


        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPassword();
            }
        });

        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openCreateAccount();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        Log.d("ConnectFragment", "paused this : " + this);

        // Closes only a service that was already created, so pausing before any login attempt does
        // nothing.
        if (authRepository != null) {
            Log.d("ConnectFragment", "canceled this : " + this);
            authRepository.close();
        }

        super.onPause();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_connection;
    }

    /**
     * Also drops the service, so the next getAuthRepository call after the view is rebuilt creates
     * a new one.
     */
    @Override
    protected void resetViews() {
        super.resetViews();
        authRepository = null;
        emailField = null;
        passwordField = null;
        emailLayout = null;
        passwordLayout = null;
    }
}
