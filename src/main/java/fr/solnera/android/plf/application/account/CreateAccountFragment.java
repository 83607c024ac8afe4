/*
 * Runs the sign-up screen. onCreateView binds the form, and submitAccount validates it and sends a
 * User through a lazily created UserService. A successful creation chains into a login with the
 * same credentials. After that, the fragment either saves the ad criteria as a search with no
 * notifications and opens SavedSearchDialog, or shows the home screen. As that dialog's listener,
 * the fragment pops the back stack when the dialog closes or saves. newInstance sets criteria and
 * pendingSearchId before the fragment is shown, and onPause closes the service if one was created.
 */
package fr.solnera.android.plf.application.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.ellazo.parsers.profile.UserAccountService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.user.UserService;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Address;
import fr.solnera.android.plf.domains.models.NotificationType;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

/**
 * Implements SavedSearchDialogListener so that the notification dialog, opened after sign-up or on
 * back press, can end the flow through this fragment.
 */
public class CreateAccountFragment extends BaseFragment implements SavedSearchDialogListener {

  /**
   * Built on first use by getAuthRepository, closed in onPause and dropped by resetViews, so the
   * next call after a reset builds a new one.
   */
  private UserService authRepository;

  private TextInputEditText emailField;
  private TextInputEditText passwordField;
  private TextInputEditText lastNameField;
  private TextInputEditText firstNameField;
  private TextInputEditText zipCodeField;
  private TextInputEditText cityField;
  private SwitchCompat newsletterSwitch;
  private TextInputLayout emailLayout;
  private TextInputLayout passwordLayout;
  private TextInputLayout lastNameLayout;
  private TextInputLayout firstNameLayout;
  private TextInputLayout zipCodeLayout;
  private TextInputLayout cityLayout;

  private AdCriteria criteria; // used to display the pending saved search dialog in case of success
  /**
   * Id of a saved search whose notification dialog handleBackPressed reopens. Null means none is
   * pending.
   */
  private String pendingSearchId;

  /**
   * Does nothing when validateForm fails. Otherwise it reads all six fields and the switch, so the
   * views must still be bound. The result passes through three callbacks: createUser, then login
   * when creation returns true, then either saveSearch or navigation to home.
   */
  private void submitAccount() {
    if (validateForm()) {
      showLoader();
      final User user = new User(emailField.getText().toString(), passwordField.getText().toString());
      user.setLastname(lastNameField.getText().toString());
      user.setFirstname(firstNameField.getText().toString());
      // The first constructor argument is left null; only the zip code and city come from the
      // form.
      Address address = new Address(null, zipCodeField.getText().toString(), cityField.getText().toString());
      user.setAddress(address);
      user.setNewsletter(newsletterSwitch.isChecked());
      getAuthRepository().createUser(user, new Callback<Boolean>() {

        @Override
        public void onResult(Result<Boolean> result) {
          // The loader is hidden as soon as creation answers, so the login and save steps run with
          // no loader shown.
          hideLoader();
          // A null value is handled like an error and shows network_error_retry; a false value
          // means the account was refused and shows subscription_ko.
          if (result.getError() == null && result.getValue() != null) {
            if (result.getValue())
              getAuthRepository().login(user.getEmail(), user.getPassword(), new Callback<User>() {
                @Override
                public void onResult(Result<User> result) {
                  if (result.getError() == null && result.getValue() != null) {
                    // Tracking reads the email field again, so this step relies on the view still
                    // being bound when login answers.
                    getBaseActivity().trackUserSession(emailField.getText().toString());
                    getBaseActivity().trackLogin(emailField.getText().toString());
                    // Marks the device as registered, stores the returned user in the session,
                    // then asks the navigator to refresh user-dependent state.
                    PreferencesUtils.setUserRegistered(getActivity(), true);
                    getSession().setUser(result.getValue());
                    getBaseActivity().getNavigator().refreshUserState();
                  } else
                    Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_LONG).show();
                  // Runs after either login outcome: with criteria the search is saved, and
                  // without them the home screen is shown.
                  if (criteria != null) {
                    // NotificationType.NONE stores the search without notifications; the dialog
                    // opened below lets the user choose a type for the new search id.
                    SavedSearchRepository.getInstance().saveSearch(criteria, NotificationType.NONE, new Callback<SavedSearch>() {
                      @Override
                      public void onResult(Result<SavedSearch> result) {
                        if (result.getError() == null && result.getValue() != null) {
                          SavedSearchDialog.newInstance(result.getValue().getId(), criteria)
                              .setListener(CreateAccountFragment.this).show(getChildFragmentManager(), "CHOOSE_NOTIFS_TAG");
                        }
                        // Ads are refreshed even when saving failed and no dialog was shown.
                        getBaseActivity().getNavigator().refreshAds();
                      }
                    });
                  } else
                    getBaseActivity().showFragment(HomeFragment.create());
                }
              });
            else
              Toast.makeText(getContext(), R.string.subscription_ko, Toast.LENGTH_LONG).show();
          } else
            Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_LONG).show();
        }
      });
    }
  }

  /**
   * Tablets get the tablet subclass and other devices get the phone one.
   */
  public static CreateAccountFragment createFragment() {
    return isTablet() ? new TabletCreateAccountFragment() : new PhoneCreateAccountFragment();
  }

  /**
   * Either argument may be null. With null criteria the app goes to the home screen after sign-up.
   * With a null pendingSearchId, handleBackPressed defers to the superclass.
   */
  public static CreateAccountFragment newInstance(String pendingSearchId, AdCriteria criteria) {
    // Goes through createFragment so the caller gets the device-specific subclass with both values
    // already set.
    CreateAccountFragment createAccountFragment = createFragment();
    createAccountFragment.setCriteria(criteria);
    createAccountFragment.setPendingSearchId(pendingSearchId);
    return createAccountFragment;
  }

  @Override
  public boolean handleBackPressed() {
    if (pendingSearchId != null) { // reopens the notification choice dialog for the pending saved search
      SavedSearchDialog.newInstance(pendingSearchId, criteria).setListener(this).show(getChildFragmentManager(), "CHOOSE_NOTIFS_TAG");
      return true;
    }
    return super.handleBackPressed();
  }

  /**
   * Drops view and service references. Criteria is cleared but pendingSearchId is kept.
   */
  @Override
  protected void resetViews() {
    super.resetViews();
    emailField = null;
    passwordField = null;
    lastNameField = null;
    firstNameField = null;
    zipCodeField = null;
    cityField = null;
    newsletterSwitch = null;
    authRepository = null;
    emailLayout = null;
    passwordLayout = null;
    lastNameLayout = null;
    firstNameLayout = null;
    zipCodeLayout = null;
    cityLayout = null;
    criteria = null;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_create_account;
  }

  @Override
  public int getMenuRes() {
    return R.menu.fragment_create_account;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // The subscribe menu item submits the same way as the form button; the event is still handed
    // to the superclass, whose result is returned.
    if (item.getItemId() == R.id.fragment_create_account_menu_subscribe) {
      submitAccount();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Closing the dialog and saving the alert both leave the screen the same way.
   */
  @Override
  public void onDialogClosed() {
    getBaseActivity().popBackStackWithAd();
  }

  @Override
  public void onAlertSaved() {
    getBaseActivity().popBackStackWithAd();
  }

  @Override
  public void onPause() {
    Log.d("CreateAccountFragment", "paused this : " + this);
    // Only a service that already exists is closed; calling getAuthRepository here would build one
    // just to close it.
    if (authRepository != null) {
      Log.d("CreateAccountFragment", "canceled this : " + this);
      authRepository.close();
    }
    super.onPause();
  }

  /**
   * Lazily builds a UserAccountService. After onPause closes it, the same instance is still
   * returned until resetViews clears the field.
   */
  public UserService getAuthRepository() {
    if (authRepository == null)
      authRepository = new UserAccountService();
    return authRepository;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The superclass inflates the layout from getLayoutRes, and the result is used without a null
    // check.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    emailField = view.findViewById(R.id.fragment_create_account_email_field);
    passwordField = view.findViewById(R.id.fragment_create_account_pwd_field);
    lastNameField = view.findViewById(R.id.fragment_create_account_last_name_field);
    firstNameField = view.findViewById(R.id.fragment_create_account_first_name_field);
    zipCodeField = view.findViewById(R.id.fragment_create_account_zip_code_field);
    cityField = view.findViewById(R.id.fragment_create_account_city_field);
    emailLayout = view.findViewById(R.id.fragment_create_account_email_layout);
    passwordLayout = view.findViewById(R.id.fragment_create_account_pwd_layout);
    lastNameLayout = view.findViewById(R.id.fragment_create_account_last_name_layout);
    firstNameLayout = view.findViewById(R.id.fragment_create_account_first_name_layout);
    zipCodeLayout = view.findViewById(R.id.fragment_create_account_zip_code_layout);
    cityLayout = view.findViewById(R.id.fragment_create_account_city_layout);
    newsletterSwitch = view.findViewById(R.id.fragment_create_account_newsletter_switch);
    // The newsletter switch starts checked each time the view is created.
    newsletterSwitch.setChecked(true);
    // Whatever its id suggests, this button submits the account form, just like the subscribe menu
    // item.
    TextView signInButton = view.findViewById(R.id.fragment_create_account_sign_in_button);
    signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitAccount();
      }
    });

    return view;
  }

  public boolean validateForm() {
    // Clears the error state on all six layouts first, so errors from an earlier attempt
    // disappear; only email and password are then required.
    FPUtils.setErrorState(getContext(), false, 0, emailLayout, passwordLayout, lastNameLayout, firstNameLayout, zipCodeLayout, cityLayout);

    boolean formValid = true;
    // Both checks always run, so each empty field gets its own error. For example, empty email and
    // password mark both layouts and return false.
    if (emailField.getText() == null || emailField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, emailLayout);
      formValid = false;
    }
    if (passwordField.getText() == null || passwordField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, passwordLayout);
      formValid = false;
    }
    return formValid;
  }

  /**
   * Set by newInstance; resetViews clears it again.
   */
  public void setCriteria(AdCriteria criteria) {
    this.criteria = criteria;
  }

  public void setPendingSearchId(String pendingSearchId) {
    this.pendingSearchId = pendingSearchId;
  }
}
