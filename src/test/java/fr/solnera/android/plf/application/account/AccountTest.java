/*
 * Drives the account screens through the drawer's account row and the save-search flow of the
 * results screen. After each step it checks both the app's state and the stub server's back end.
 * Every test starts the launcher itself and stores it in activity, which the helpers read.
 * openAccount returns ConnectFragment when signed out and UpdateAccountFragment when signed in.
 * Dialogs are found as tagged child fragments of the screen that shows them, and messages are
 * found through the latest toast text.
 */
package fr.solnera.android.plf.application.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.remote.AdRemoteSource;
import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.home.HomeFragment;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.menu.MenuItem;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;

/** The account screens, from the drawer's account row, against the stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
    /**
     * Set at the start of each test; the helpers below read it, so they must not run before that.
     */
    private LauncherActivity activity;

    /** The tests change and delete marie's account: each test gets the seed's accounts again. */
    @After
    public void seedAccountsAgain() throws Exception {
        restartServer();
    }

    /**
     * Same search as StartTest's row(), fixed to the account row; returns null if no row has that
     * title.
     */
    private static MenuItem accountRow(MenuFragment menu) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            if (item.getTitleRes() == R.string.menu_account) return item;
        }
        return null;
    }

    /** Taps the drawer's account row and returns the screen it opens. */
    private Fragment openAccount() {
        MenuFragment menu = activity.getMenuFragment();
        // Passes the row's position in the adapter's items with a null view, as StartTest's
        // click() does.
        menu.onItemClick(null, ((List<?>) menu.getAdapter().getItems()).indexOf(accountRow(menu)));
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof ConnectFragment
                || activity.getCurrentFragment() instanceof UpdateAccountFragment));
        // Runs the pending replace, so the returned fragment's view exists.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getCurrentFragment();
    }

    /**
     * Sets the text directly, without key events; TextWatchers on the field still see the change.
     */
    private static void type(Fragment screen, int id, String text) {
        ((TextView) screen.getView().findViewById(id)).setText(text);
    }

    private static void tap(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    private Fragment dialog(Fragment host, String tag) {
        // Waits for both the fragment and its view, since a dialog's view appears only after its
        // transaction runs on the main looper.
        assertTrue(waitUntil(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && host.getChildFragmentManager().findFragmentByTag(tag).getView() != null));
        return host.getChildFragmentManager().findFragmentByTag(tag);
    }

    private boolean toasted(int text) {
        // Only the latest toast is compared, so a later toast replacing the expected one makes
        // this return false after 30 s.
        return waitUntil(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInScreenShowsTheFieldErrorsAndTheConnectionError() {
        activity = startApp().get();
        Fragment connect = openAccount();
        // Tapping with both fields empty refuses the log-in: a toast, plus an error on each
        // field's layout.
        tap(connect, R.id.fragment_connect_button_connect);
        assertTrue(toasted(R.string.fragment_connect_missing_fields));
        assertNotNull(((TextInputLayout) connect.getView().findViewById(R.id.fragment_connect_got_account_id_layout)).getError());
        assertNotNull(((TextInputLayout) connect.getView().findViewById(R.id.fragment_connect_got_account_pwd_layout)).getError());

        type(connect, R.id.fragment_connect_got_account_id_field, "marie@example.org");
        type(connect, R.id.fragment_connect_got_account_pwd_field, "wrong");
        // Right address with a wrong password: the log-in is refused and no user is set.
        tap(connect, R.id.fragment_connect_button_connect);
        assertTrue(toasted(R.string.connection_error));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void logInSignsInAndMergesTheGuestsFavouritesAndSearches() throws Exception {
        activity = startApp().get();
        AtomicReference<List<Ad>> featured = new AtomicReference<>();
        // As a guest, the test loads the featured ads, marks the first as a favourite and saves
        // two searches, for categories 2 and 4, all before signing in.
        new AdRemoteSource().loadAds(result -> featured.set(result.getValue().getAds()));
        assertTrue(waitUntil(() -> featured.get() != null));
        AtomicReference<Boolean> added = new AtomicReference<>();
        FavoriteManager.getInstance().addFavorite(featured.get().get(0), result -> added.set(result.getValue()));
        List<SavedSearch> saved = new CopyOnWriteArrayList<>();
        for (String category : new String[]{"2", "4"}) {
            AdCriteria criteria = new AdCriteria();
            criteria.setCategory(ConfigManager.getInstance().getConfiguration().getAdCategory(category));
            SavedSearchRepository.getInstance().saveSearch(criteria, 0, result -> saved.add(result.getValue()));
        }
        // The favourite and both searches must be stored locally before the log-in, or there would
        // be nothing to merge.
        assertTrue(waitUntil(() -> added.get() != null && saved.size() == 2));

        Fragment connect = openAccount();
        type(connect, R.id.fragment_connect_got_account_id_field, "marie@example.org");
        type(connect, R.id.fragment_connect_got_account_pwd_field, "secret");
        tap(connect, R.id.fragment_connect_button_connect);
        // The log-in shows the connected toast, goes to home and switches the account row's
        // subtitle.
        assertTrue(toasted(R.string.connected));
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment));
        assertEquals(R.string.menu_connected, accountRow(activity.getMenuFragment()).getSubtitleRes());

        String ref = featured.get().get(0).getId();
        // The account's JSON must hold the favourite's id in quotes, as a whole string value.
        assertTrue(waitUntil(() -> server.backEnd.users.get("marie@example.org").toString().contains("\"" + ref + "\"")));
        // Each of the guest's searches reaches the account.
        assertTrue(waitUntil(() -> server.backEnd.users.get("marie@example.org").optJSONArray("searches").length() == 3));
        // Three searches means the account had one and both guest searches were appended in order.
        // Index 1 therefore has type_bien_id 2, and index 2 has 4.
        assertEquals(2, server.backEnd.users.get("marie@example.org").getJSONArray("searches").getJSONObject(1).getInt("type_bien_id"));
        assertEquals(4, server.backEnd.users.get("marie@example.org").getJSONArray("searches").getJSONObject(2).getInt("type_bien_id"));
    }

    @Test
    public void forgotPasswordSendsTheMailRequestAndShowsTheMessage() {
        activity = startApp().get();
        Fragment connect = openAccount();
        tap(connect, R.id.fragment_connect_button_forgot_pwd);
        // The forgot-password form opens as a child dialog of the log-in screen.
        Fragment forgot = dialog(connect, "FORGOT_PASSWORD_TAG");
        type(forgot, R.id.fragment_forgot_password_email_address_field, "marie@example.org");
        tap(forgot, R.id.fragment_forgot_password_validate_button);
        dialog(connect, "SHOW_MESSAGE_TAG");
        // Exactly one mail request, for the typed address, reached the back end.
        assertEquals(List.of("marie@example.org"), server.backEnd.passwordMails);
    }

    @Test
    public void forgotPasswordForAnUnknownAddressShowsTheError() {
        activity = startApp().get();
        Fragment connect = openAccount();
        tap(connect, R.id.fragment_connect_button_forgot_pwd);
        Fragment forgot = dialog(connect, "FORGOT_PASSWORD_TAG");
        // This address has no account in the seed.
        type(forgot, R.id.fragment_forgot_password_email_address_field, "paul@example.org");
        tap(forgot, R.id.fragment_forgot_password_validate_button);
        assertTrue(toasted(R.string.password_reset_error));
        // No success message dialog appears, and the form's loader is hidden again after the
        // failure.
        assertNull(connect.getChildFragmentManager().findFragmentByTag("SHOW_MESSAGE_TAG"));
        assertEquals(View.GONE, forgot.getView().findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void createAccountRefusesEmptyFieldsThenCreatesAndSignsIn() {
        activity = startApp().get();
        tap(openAccount(), R.id.fragment_connect_button_create_account);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CreateAccountFragment));
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment create = activity.getCurrentFragment();
        // Empty email and password each get a field error.
        tap(create, R.id.fragment_create_account_sign_in_button);
        assertNotNull(((TextInputLayout) create.getView().findViewById(R.id.fragment_create_account_email_layout)).getError());
        assertNotNull(((TextInputLayout) create.getView().findViewById(R.id.fragment_create_account_pwd_layout)).getError());

        type(create, R.id.fragment_create_account_email_field, "paul@example.org");
        type(create, R.id.fragment_create_account_pwd_field, "motdepasse");
        type(create, R.id.fragment_create_account_last_name_field, "Durand");
        // Email, password and last name are enough: the account is created and signed in, and the
        // app lands on home.
        tap(create, R.id.fragment_create_account_sign_in_button);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment));
        assertEquals("paul@example.org", UserManager.getInstance().getUser().getEmail());
        assertEquals("Durand", server.backEnd.users.get("paul@example.org").optString("nom"));
        // The test never sets the newsletter choice, so true here is what the form sends by
        // default.
        assertTrue(server.backEnd.users.get("paul@example.org").optBoolean("inscription_newsletter"));
        assertEquals(R.string.menu_connected, accountRow(activity.getMenuFragment()).getSubtitleRes());
    }

    @Test
    public void createAccountWithATakenAddressIsRefused() {
        activity = startApp().get();
        tap(openAccount(), R.id.fragment_connect_button_create_account);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CreateAccountFragment));
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment create = activity.getCurrentFragment();
        // The address already has an account in the seed, so creation is refused and nobody is
        // signed in.
        type(create, R.id.fragment_create_account_email_field, "marie@example.org");
        type(create, R.id.fragment_create_account_pwd_field, "autre");
        tap(create, R.id.fragment_create_account_sign_in_button);
        assertTrue(toasted(R.string.subscription_ko));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void profileIsPrefilledAndUpdatesTheAccount() {
        activity = startApp().get();
        marieSignsIn();
        Fragment profile = openAccount();
        // The profile fields are prefilled from the signed-in user's account.
        assertEquals("Martin", ((TextView) profile.getView().findViewById(R.id.fragment_update_account_last_name_field)).getText().toString());
        type(profile, R.id.fragment_update_account_city_field, "Quimper");
        type(profile, R.id.fragment_update_account_pwd_field, "nouveau");
        tap(profile, R.id.fragment_update_account_update_button);
        assertTrue(toasted(R.string.account_update_ok));
        // City and password both reach the back end's account record.
        assertEquals("Quimper", server.backEnd.users.get("marie@example.org").optString("ville"));
        assertEquals("nouveau", server.backEnd.users.get("marie@example.org").optString("password"));
        // The session keeps the new password, so the next call to the server is still signed in.
        assertEquals("nouveau", UserManager.getInstance().getUser().getPassword());
    }

    @Test
    public void profileUpdateWithTheServerDownShowsTheNetworkError() {
        activity = startApp().get();
        marieSignsIn();
        Fragment profile = openAccount();
        // Stopped after the profile has loaded, so only the update call fails; the after-test
        // restart brings the server back.
        server.stop();
        tap(profile, R.id.fragment_update_account_update_button);
        assertTrue(toasted(R.string.network_error_retry));
        assertEquals(View.GONE, profile.getView().findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void deleteAccountAfterConfirmingSignsOutAndGoesHome() {
        activity = startApp().get();
        marieSignsIn();
        Fragment profile = openAccount();
        tap(profile, R.id.fragment_update_account_delete_account_button);
        // Two dialogs in a row, the confirmation and then the notice that the account is gone;
        // home follows the second.
        tap(dialog(profile, "DELETE_ACCOUNT_ALERT"), R.id.fragment_show_confirmation_positive_button);
        tap(dialog(profile, "DELETED_ACCOUNT_ALERT"), R.id.fragment_show_confirmation_positive_button);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment));
        // The back end no longer has the account, and the app holds no user.
        assertFalse(server.backEnd.users.containsKey("marie@example.org"));
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void deleteAccountWithTheServerDownKeepsTheAccount() {
        activity = startApp().get();
        marieSignsIn();
        Fragment profile = openAccount();
        // With the server down, the delete fails after confirming and the local session stays
        // signed in.
        server.stop();
        tap(profile, R.id.fragment_update_account_delete_account_button);
        tap(dialog(profile, "DELETE_ACCOUNT_ALERT"), R.id.fragment_show_confirmation_positive_button);
        assertTrue(toasted(R.string.network_error_retry));
        assertNotNull(UserManager.getInstance().getUser());
    }

    private List<Ad> localFavourites() {
        AtomicReference<List<Ad>> favourites = new AtomicReference<>();
        // A null result is turned into an empty list, so the wait below still ends when no
        // favourites are stored.
        FavoriteManager.getInstance().loadFavorites(result -> favourites.set(result.getValue() == null ? new ArrayList<>() : result.getValue()));
        assertTrue(waitUntil(() -> favourites.get() != null));
        return favourites.get();
    }

    private void signOut(int answer) {
        Fragment profile = openAccount();
        // The disconnect menu item is passed to the activity as a RoboMenuItem, and the
        // disconnection dialog then opens on the profile screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_update_account_menu_disconnect));
        // answer is the dialog button to tap; either answer must still sign out, show the toast
        // and return to home.
        tap(dialog(profile, "DISCONNECTION_DIALOG_TAG"), answer);
        assertTrue(toasted(R.string.disconnected));
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof HomeFragment));
        assertNull(UserManager.getInstance().getUser());
        assertEquals(R.string.menu_disconnected, accountRow(activity.getMenuFragment()).getSubtitleRes());
    }

    @Test
    public void signOutKeepsOrClearsTheLocalData() {
        activity = startApp().get();
        marieSignsIn();
        // The log-in's sync brings marie's favourite to the device.
        assertTrue(waitUntil(() -> localFavourites().size() == 1));
        // The positive button keeps the synced favourite on the device; after signing in again,
        // the negative button clears it.
        signOut(R.id.fragment_show_confirmation_positive_button);
        assertEquals(1, localFavourites().size());

        marieSignsIn();
        signOut(R.id.fragment_show_confirmation_negative_button);
        assertTrue(waitUntil(() -> localFavourites().isEmpty()));
    }

    /** Results of the search form's default search, with the save-search button's dialog answered "yes". */
    private SearchResultFragment saveSearchAsGuest() {
        TextView button = activity.findViewById(R.id.fragment_search_button);
        // Waits for the label to start with Voir before tapping the button.
        assertTrue(waitUntil(() -> button.getText().toString().startsWith("Voir")));
        button.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment));
        activity.getSupportFragmentManager().executePendingTransactions();
        SearchResultFragment results = (SearchResultFragment) activity.getCurrentFragment();
        // As a guest, saving the search asks about an account; yes opens the log-in dialog that
        // the callers fill in.
        tap(results, R.id.fragment_search_result_save_search_button);
        tap(dialog(results, "ACCOUNT_CREATION_TAG"), R.id.fragment_show_confirmation_positive_button);
        return results;
    }

    @Test
    public void dialogLogInFromSaveThisSearchReturnsToTheAlertChoice() {
        activity = startApp().get();
        SearchResultFragment results = saveSearchAsGuest();
        // The log-in dialog is a child of the results screen, opened by that yes.
        Fragment connect = dialog(results, "CONNECT_DIALOG_TAG");
        type(connect, R.id.fragment_connection_dialog_email_address_field, "marie@example.org");
        type(connect, R.id.fragment_connection_dialog_password_field, "secret");
        tap(connect, R.id.fragment_connection_dialog_validate_button);
        // After the dialog log-in, the alert-choice dialog appears on the results screen.
        dialog(results, "CHOOSE_NOTIFS_TAG");
        assertEquals("marie@example.org", UserManager.getInstance().getUser().getEmail());
        // The guest's search reaches the account.
        assertTrue(waitUntil(() -> server.backEnd.users.get("marie@example.org").optJSONArray("searches").length() > 1));
    }

    @Test
    public void dialogLogInWithAWrongPasswordShowsTheConnectionError() {
        activity = startApp().get();
        SearchResultFragment results = saveSearchAsGuest();
        Fragment connect = dialog(results, "CONNECT_DIALOG_TAG");
        type(connect, R.id.fragment_connection_dialog_email_address_field, "marie@example.org");
        type(connect, R.id.fragment_connection_dialog_password_field, "wrong");
        tap(connect, R.id.fragment_connection_dialog_validate_button);
        assertTrue(toasted(R.string.connection_error));
        // The failed dialog log-in hides its loader and leaves nobody signed in.
        assertEquals(View.GONE, connect.getView().findViewById(R.id.loader).getVisibility());
        assertNull(UserManager.getInstance().getUser());
    }
}
