/*
 * Shows and edits the signed-in user's profile, and offers account deletion and sign-out.
 * onCreateView binds the fields and fills them from the session user. submitProfile validates the
 * form, sends a Profile through a lazily created UserService and stores the returned user in the
 * session. Deletion runs through a confirmation dialog, disableUser, and a second dialog that
 * clears local state and returns home. Sign-out clears the session at once, then asks whether to
 * keep local data. Both confirmation dialogs are kept in fields so their own button handlers can
 * dismiss them.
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
import fr.solnera.android.plf.application.common.ConfirmationDialogFragment;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Address;
import fr.solnera.android.plf.domains.models.Profile;
import fr.solnera.android.plf.domains.models.User;

public class UpdateAccountFragment extends BaseFragment {

  private TextInputEditText passwordField;
  private TextInputEditText lastNameField;
  private TextInputEditText firstNameField;
  private TextInputEditText zipCodeField;
  private TextInputEditText cityField;
  private SwitchCompat newsletterSwitch;
  private TextInputLayout passwordLayout;
  private TextInputLayout lastNameLayout;
  private TextInputLayout firstNameLayout;
  private TextInputLayout zipCodeLayout;
  private TextInputLayout cityLayout;
  /**
   * Built on first use by getAuthRepository, closed in onPause and dropped by resetViews.
   */
  private UserService authRepository;
  /**
   * Kept so the positive-button handler can dismiss the dialog that contains it; resetViews clears
   * both fields.
   */
  private ConfirmationDialogFragment deleteAlert;
  private ConfirmationDialogFragment disconnectAlert;

  @Override
  protected void resetViews() {
    super.resetViews();
    passwordField = null;
    lastNameField = null;
    firstNameField = null;
    zipCodeField = null;
    cityField = null;
    newsletterSwitch = null;
    authRepository = null;
    passwordLayout = null;
    lastNameLayout = null;
    firstNameLayout = null;
    zipCodeLayout = null;
    cityLayout = null;
    deleteAlert = null;
    disconnectAlert = null;
  }

  /**
   * Copies only non-null, non-empty values, so blank user data leaves the layout's defaults in
   * place. Nothing is filled when no user is in the session.
   */
  private void populateFields() {
    if (getUser() == null)
      return;
    if (getUser().getLastname() != null && !getUser().getLastname().isEmpty())
      lastNameField.setText(getUser().getLastname());
    if (getUser().getFirstname() != null && !getUser().getFirstname().isEmpty())
      firstNameField.setText(getUser().getFirstname());
    // The address is checked before each of its parts, since the address or the part may be null.
    if (getUser().getAddress() != null && getUser().getAddress().getPostalCode() != null && !getUser().getAddress()
        .getPostalCode().isEmpty())
      zipCodeField.setText(getUser().getAddress().getPostalCode());
    if (getUser().getAddress() != null && getUser().getAddress().getCity() != null && !getUser().getAddress().getCity()
        .isEmpty())
      cityField.setText(getUser().getAddress().getCity());
    // isNewsletter is a nullable Boolean; when it is null, the switch keeps its laid-out state.
    if (getUser().isNewsletter() != null)
      newsletterSwitch.setChecked(getUser().isNewsletter());
  }

  /**
   * Nothing is sent until the user confirms. The negative button is given a null handler.
   */
  private void showDeleteAccountDialog() {
    deleteAlert = ConfirmationDialogFragment.newInstance(getString(R.string.delete_account_alert_title),
        getString(R.string.delete_account_alert_message))
        .setPositiveButton(R.string.yes, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Sends the current session user. A true answer clears the session before the
            // deleted-account notice is shown.
            getAuthRepository().disableUser(getUser(), new Callback<Boolean>() {

              @Override
              public void onResult(Result<Boolean> result) {
                // A null value is reported as a network error; false shows account_deletion_ko and
                // keeps the session user.
                if (result.getError() == null && result.getValue() != null) {
                  if (result.getValue()) {
                    deleteAlert.dismiss();
                    // The session is cleared before the notice, so the rest of the app already
                    // sees no user while it is shown.
                    getSession().setUser(null);
                    ConfirmationDialogFragment.newInstance(getString(R.string.deleted_account_alert_title),
                        getString(R.string.account_deletion_ok))
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            // Ads are refreshed, local data cleared and the home screen shown only
                            // once the notice is acknowledged.
                            getBaseActivity().getNavigator().refreshAds();
                            getBaseActivity().getNavigator().clearLocalData();
                            getBaseActivity().showFragment(HomeFragment.create());
                          }
                        }).show(getChildFragmentManager(), "DELETED_ACCOUNT_ALERT");
                  } else
                    Toast.makeText(getContext(), R.string.account_deletion_ko, Toast.LENGTH_LONG).show();
                } else
                  Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_LONG).show();
              }
            });
          }
        }).setNegativeButton(R.string.no, null);
    deleteAlert.show(getChildFragmentManager(), "DELETE_ACCOUNT_ALERT");
  }

  /**
   * Signs out before asking anything: the session user and the tracked session are cleared first,
   * and the dialog only decides what happens to local data.
   */
  private void showDisconnectDialog() {
    getSession().setUser(null);
    getBaseActivity().trackUserSession(null);
    disconnectAlert = ConfirmationDialogFragment.newInstance(getString(R.string.keep_account_data_title),
        getString(R.string.keep_account_data_message))
        .setPositiveButton(R.string.yes, new View.OnClickListener() {
          // Yes leaves favorites and saved searches on the device, then resets navigator user
          // state and goes home.
          @Override
          public void onClick(View v) {
            disconnectAlert.dismiss();
            getBaseActivity().getNavigator().resetUserState();
            Toast.makeText(getContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            getBaseActivity().showFragment(HomeFragment.create());
          }
        })
        .setNegativeButton(R.string.no, new View.OnClickListener() {
          // No resets the local favorites store and calls purgeOrphans on the saved-search
          // repository, then does the same reset and navigation as yes.
          @Override
          public void onClick(View v) {
            FavoriteManager.getInstance().resetLocalStore();
            SavedSearchRepository.getInstance().purgeOrphans();
            getBaseActivity().getNavigator().resetUserState();
            Toast.makeText(getContext(), R.string.disconnected, Toast.LENGTH_LONG).show();
            getBaseActivity().showFragment(HomeFragment.create());
          }
        });
    disconnectAlert.show(getChildFragmentManager(), "DISCONNECTION_DIALOG_TAG");
  }

  /**
   * Does nothing when validateForm fails. The password is put on the Profile only when one was
   * typed, so an empty field leaves it unset.
   */
  private void submitProfile() {
    if (validateForm()) {
      showLoader();
      Profile profile = new Profile();
      profile.setLastname(lastNameField.getText().toString());
      profile.setFirstname(firstNameField.getText().toString());
      Address address = new Address(null, zipCodeField.getText().toString(), cityField.getText().toString());
      profile.setAddress(address);
      if (passwordField.getText() != null && !passwordField.getText().toString().isEmpty())
        profile.setPassword(passwordField.getText().toString());
      profile.setNewsletter(newsletterSwitch.isChecked());
      // The returned User replaces the session user, so later reads see the updated values.
      getAuthRepository().updateProfile(getUser(), profile, new Callback<User>() {
        @Override
        public void onResult(Result<User> result) {
          if (result.getError() == null && result.getValue() != null) {
            getSession().setUser(result.getValue());
            Toast.makeText(getContext(), R.string.account_update_ok, Toast.LENGTH_LONG).show();
          } else
            Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_LONG).show();
          // Hidden after the toast in both outcomes.
          hideLoader();
        }
      });
    }
  }

  public static UpdateAccountFragment newInstance() {
    return new UpdateAccountFragment();
  }

  public UserService getAuthRepository() {
    if (authRepository == null)
      authRepository = new UserAccountService();
    return authRepository;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.fragment_update_account;
  }

  @Override
  public int getMenuRes() {
    return R.menu.fragment_update_account;
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // The disconnect menu item starts sign-out; the event is still handed to the superclass, whose
    // result is returned.
    if (item.getItemId() == R.id.fragment_update_account_menu_disconnect) {
      showDisconnectDialog();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    Log.d("UpdateAccountFragment", "paused this : " + this);
    // Only a service that was created is closed, so no instance is built just to close it.
    if (authRepository != null) {
      Log.d("UpdateAccountFragment", "canceled this : " + this);
      authRepository.close();
    }
    super.onPause();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Binding and filling run only when the superclass returned a view; otherwise every field
    // stays null.
    if (view != null) {
      passwordField = view.findViewById(R.id.fragment_update_account_pwd_field);
      lastNameField = view.findViewById(R.id.fragment_update_account_last_name_field);
      firstNameField = view.findViewById(R.id.fragment_update_account_first_name_field);
      zipCodeField = view.findViewById(R.id.fragment_update_account_zip_code_field);
      cityField = view.findViewById(R.id.fragment_update_account_city_field);
      passwordLayout = view.findViewById(R.id.fragment_update_account_pwd_layout);
      lastNameLayout = view.findViewById(R.id.fragment_update_account_last_name_layout);
      firstNameLayout = view.findViewById(R.id.fragment_update_account_first_name_layout);
      zipCodeLayout = view.findViewById(R.id.fragment_update_account_zip_code_layout);
      cityLayout = view.findViewById(R.id.fragment_update_account_city_layout);
      newsletterSwitch = view.findViewById(R.id.fragment_update_account_newsletter_switch);
      TextView progressText = view.findViewById(R.id.include_loader_text);
      // Labels the shared loader for profile updates.
      progressText.setText(R.string.updating_account);
      TextView updateProfileButton = view.findViewById(R.id.fragment_update_account_update_button);
      updateProfileButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          submitProfile();
        }
      });
      TextView deleteAccountButton = view.findViewById(R.id.fragment_update_account_delete_account_button);
      deleteAccountButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDeleteAccountDialog();
        }
      });

      // Runs after all views are bound, because populateFields writes into them.
      populateFields();
    }

    return view;
  }

  public boolean validateForm() {
    // Clears the errors on all five layouts, then requires last name, first name, zip code and
    // city; the password may stay empty. For example, a blank city alone marks cityLayout and
    // returns false.
    FPUtils.setErrorState(getContext(), false, 0, passwordLayout, lastNameLayout, firstNameLayout, zipCodeLayout, cityLayout);

    boolean formValid = true;
    if (lastNameField.getText() == null || lastNameField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, lastNameLayout);
      formValid = false;
    }
    if (firstNameField.getText() == null || firstNameField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, firstNameLayout);
      formValid = false;
    }
    if (zipCodeField.getText() == null || zipCodeField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, zipCodeLayout);
      formValid = false;
    }
    if (cityField.getText() == null || cityField.getText().toString().isEmpty()) {
      FPUtils.setErrorState(getContext(), true, R.string.mandatory_field, cityLayout);
      formValid = false;
    }

    return formValid;
  }
}
