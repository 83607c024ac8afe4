/*
 * Exercises saved searches through the launcher activity against a stub server that is reset
 * before each test. Every test assigns `controller` and `activity`, and the `@After` method uses
 * `controller`. The helpers run a search, open menu rows, wait for list rows and read the stub
 * back end's copy of marie's searches. That copy is live, so tests can seed it before the app
 * starts and check what the app sent. Tests that stop the server start a new one into `server`
 * before they end.
 */
package fr.solnera.android.plf.application.savedsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.account.ConnectDialogFragment;
import fr.solnera.android.plf.application.account.SavedSearchDialog;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.common.ConfirmationDialogFragment;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.application.gcm.FCNSRegistrationIntentService;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.menu.MenuItem;
import fr.solnera.android.plf.application.savedsearch.edit.CombinedSearchResultFragment;
import fr.solnera.android.plf.application.savedsearch.edit.BaseSavedSearchListFragment;
import fr.solnera.android.plf.application.savedsearch.edit.UpdateSearchFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.domains.models.Ad;
import stubs.server.StubServer;

/** Saved searches: save with alerts, "my searches" with its edit mode, edit, delete, tablet panes. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchTest extends AppTestBase {
    /**
     * Set by each test; the teardown closes the activity through it.
     */
    private ActivityController<LauncherActivity> controller;
    /**
     * Read by the helpers for views and the current fragment, so it must be set before any of them
     * runs.
     */
    private LauncherActivity activity;

    @Before
    public void freshServer() throws Exception {
        // Each test starts from the seed: marie has one search, houses in Bretagne with e-mail alerts.
        restartServer();
    }

    /** Closes the app, so that nothing of its windows runs into the next test. */
    @After
    public void closeApp() {
        // Steps the activity down in lifecycle order. A test that never sets `controller` would
        // fail here with a null pointer.
        controller.pause().stop().destroy();
    }

    /** Runs the form's search; the results once loaded. */
    private SearchResultFragment runSearch() {
        // Clicks the search button on the form currently shown; this must run while the form is
        // the current fragment.
        activity.findViewById(R.id.fragment_search_button).performClick();
        // The cast in the condition is only reached once the `instanceof` check has passed. An
        // empty result list keeps the condition false, so this helper needs a search that finds
        // ads.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > 0));
        return (SearchResultFragment) activity.getCurrentFragment();
    }

    /**
     * Scans every menu row and clicks each one whose title resource matches, passing a null view.
     * If no row matches, nothing happens and the caller's wait fails.
     */
    private void openMenuRow(int titleRes) {
        MenuFragment menu = activity.getMenuFragment();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitleRes() == titleRes) menu.onItemClick(null, i);
        }
    }

    /** Opens "my searches" (phone) and waits for that many rows. */
    private BaseSavedSearchListFragment openMySearches(int rows) {
        openMenuRow(R.string.menu_my_searches);
        // The row count must match exactly: a list that is still loading, or that holds extra
        // searches, does not satisfy the wait.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof BaseSavedSearchListFragment
                && ((BaseSavedSearchListFragment) activity.getCurrentFragment()).getRecyclerView().getAdapter().getItemCount() == rows));
        return (BaseSavedSearchListFragment) activity.getCurrentFragment();
    }

    private static View row(BaseSavedSearchListFragment list, int position) {
        RecyclerView rows = list.getRecyclerView();
        // A view holder exists only for a row that is laid out, so this waits for layout. An
        // off-screen position never satisfies the wait.
        assertTrue(waitUntil(() -> rows.findViewHolderForAdapterPosition(position) != null));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        // Throws if the view with that id is not a TextView, or returns a null pointer if no such
        // view exists under `root`.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JSONArray mariesSearches() {
        // The array held by the stub back end itself: a `put` on it changes what the server
        // serves, and reading it shows what the app has sent. It returns null if marie has no
        // `searches` array.
        return server.backEnd.users.get("marie@example.org").optJSONArray("searches");
    }

    private void saveTheSearch(SearchResultFragment results) {
        // Acts as save on a new search, and as edit once the shown search is saved.
        results.getView().findViewById(R.id.fragment_search_result_save_search_button).performClick();
    }

    @Test
    public void savingASearchSignedOutAsksAboutAnAccountAndYesKeepsItOnTheDevice() {
        // Assigns both fields in one step, so the teardown and the helpers see the same activity.
        activity = (controller = startApp()).get();
        SearchResultFragment results = runSearch();
        saveTheSearch(results);
        // Signed out, saving first asks a yes/no question about an account in a confirmation
        // dialog, under this tag.
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("ACCOUNT_CREATION_TAG") instanceof ConfirmationDialogFragment));
        Fragment question = results.getChildFragmentManager().findFragmentByTag("ACCOUNT_CREATION_TAG");
        assertEquals(activity.getString(R.string.fragment_searche_already_got_account_desc),
                text(question.getView(), R.id.fragment_show_confirmation_message));

        // "Yes" keeps the search on the device and opens the log-in dialog.
        question.getView().findViewById(R.id.fragment_show_confirmation_positive_button).performClick();
        // The connect dialog is dismissed without signing in, so the search stays a device-only
        // one.
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("CONNECT_DIALOG_TAG") instanceof ConnectDialogFragment));
        ((ConnectDialogFragment) results.getChildFragmentManager().findFragmentByTag("CONNECT_DIALOG_TAG")).dismiss();

        // Listed in "my searches"; its results offer to edit it, which opens the editor alone.
        BaseSavedSearchListFragment list = openMySearches(1);
        row(list, 0).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment));
        SearchResultFragment saved = (SearchResultFragment) activity.getCurrentFragment();
        TextView button = saved.getView().findViewById(R.id.fragment_search_result_save_search_button);
        // For a saved search the save button turns into "edit".
        assertEquals(activity.getString(R.string.edit_search), button.getText().toString());
        button.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof UpdateSearchFragment));
        // Editing does not bring the account question back.
        assertNull(saved.getChildFragmentManager().findFragmentByTag("ACCOUNT_CREATION_TAG"));
    }

    @Test
    public void savingASearchSignedInStoresTheAlertChoiceAndRegistersItsPush() throws Exception {
        activity = (controller = startApp()).get();
        // What the app's start does when Play services are there: the device's push registration.
        Robolectric.buildService(FCNSRegistrationIntentService.class).create().startCommand(0, 1);
        assertTrue(waitUntil(() -> PreferencesUtils.getFcnsReleaseId(activity) != null));
        marieSignsIn();
        SearchResultFragment results = runSearch();
        saveTheSearch(results);
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG") instanceof SavedSearchDialog));
        View dialog = results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG").getView();
        CompoundButton push = dialog.findViewById(R.id.fragment_choose_notifications_push_switch);
        CompoundButton email = dialog.findViewById(R.id.fragment_choose_notifications_email_switch);
        // Push and e-mail alerts both start switched on, and the e-mail switch is visible for a
        // signed-in user.
        assertTrue(push.isChecked() && email.isChecked() && email.isShown());
        // Turns e-mail alerts off, so the stored search should show push on and e-mail off.
        email.performClick();
        dialog.findViewById(R.id.fragment_choose_notifications_validate_button).performClick();

        // The app goes to the background while the choice is sent: it is stored all the same.
        controller.pause().stop();
        // The seed holds one search, so the new one is at index 1. The test waits until its
        // `notification` field has arrived as well.
        assertTrue(waitUntil(() -> mariesSearches().length() == 2 && mariesSearches().optJSONObject(1).has("notification")));
        JSONObject stored = mariesSearches().getJSONObject(1);
        assertEquals(1, stored.getInt("notification"));
        // `optInt` gives 0 when the field is missing too, so both "absent" and "0" pass.
        assertEquals(0, stored.optInt("alerte_email"));
        // The save also created one push subscription, and its `_uniqueId` is the stored search's
        // id.
        assertTrue(waitUntil(() -> server.push.dks.size() == 1));
        assertEquals(stored.getString("id"), server.push.dks.values().iterator().next().get("_uniqueId"));
        controller.start().resume();
        // Once the app is in the foreground again, the dialog is gone.
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG") == null));
        assertEquals(activity.getString(R.string.edit_search), text(results.getView(), R.id.fragment_search_result_save_search_button));
    }

    @Test
    public void savingASearchWithTheServerDownSaysSo() {
        activity = (controller = startApp()).get();
        marieSignsIn();
        SearchResultFragment results = runSearch();
        // The server is stopped after the results have loaded, so only the save request fails.
        server.stop();
        saveTheSearch(results);
        assertTrue(waitUntil(() -> activity.getString(R.string.network_error_retry).equals(ShadowToast.getTextOfLatestToast())));
        // No alert dialog opens when the save itself failed.
        assertNull(results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG"));
    }

    @Test
    public void anAlertChoiceTheServerDoesNotTakeSaysSoAndTheDialogStays() {
        activity = (controller = startApp()).get();
        marieSignsIn();
        SearchResultFragment results = runSearch();
        saveTheSearch(results);
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG") instanceof SavedSearchDialog));
        View dialog = results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG").getView();
        // Stopped after the dialog opens, so only sending the alert choice fails.
        server.stop();
        dialog.findViewById(R.id.fragment_choose_notifications_validate_button).performClick();
        assertTrue(waitUntil(() -> activity.getString(R.string.network_error_retry).equals(ShadowToast.getTextOfLatestToast())));
        // The dialog's loader is hidden again after the failure, leaving the form usable for
        // another try.
        assertEquals(View.GONE, dialog.findViewById(R.id.loader).getVisibility());
        assertTrue(results.getChildFragmentManager().findFragmentByTag("CHOOSE_NOTIFS_TAG") instanceof SavedSearchDialog);
    }

    @Test
    public void mySearchesListsTheFieldsAndEditModeTogglesTheAlerts() throws Exception {
        // Fifteen more searches: every type in every budget, with each pair of alerts.
        for (int i = 2; i <= 16; i++) {
            // For example, i = 5 gives type 1 + 5 % 4 = 2, tranche 1 + 5 / 4 = 2, notification 5 %
            // 2 = 1 and e-mail 5 / 2 % 2 = 0. Over i = 2..16 the types cover 1 to 4, the tranches
            // 1 to 5, and the four alert pairs all occur.
            mariesSearches().put(new JSONObject().put("id", i).put("type_bien_id", 1 + i % 4).put("tranche_no", 1 + i / 4)
                    .put("pays_id", 1).put("notification", i % 2).put("alerte_email", i / 2 % 2));
        }
        // A snapshot of the server's data, to prove that the scrolling below sends nothing.
        String stored = mariesSearches().toString();
        activity = (controller = startApp()).get();
        marieSignsIn();
        // Sixteen rows: the seed plus the fifteen added above.
        BaseSavedSearchListFragment list = openMySearches(16);
        View row = row(list, 0);
        assertEquals("Ma recherche - Bretagne", text(row, R.id.cell_saved_searches_fields_title));
        assertEquals("Bretagne", text(row, R.id.cell_saved_searches_localisation_field));
        assertEquals("Non précisé", text(row, R.id.cell_saved_searches_budget_field));
        assertEquals("Maison", text(row, R.id.cell_saved_searches_type_field));
        assertEquals("Non précisé", text(row, R.id.cell_saved_searches_specificity_field));

        // In edit mode, scrolling through the rows sends no alert change.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        // Steps -4 to -1 scroll down by 600 and steps 0 to 3 scroll up by 600, so the list ends
        // back at the top after rows have been recycled and rebound.
        for (int step = -4; step < 4; step++) {
            list.getRecyclerView().scrollBy(0, step < 0 ? 600 : -600);
            // The wait's result is ignored. It just gives any stray update up to a second to reach
            // the server before the next scroll.
            waitUntilSeconds(1, () -> !stored.equals(mariesSearches().toString()));
        }
        assertEquals(stored, mariesSearches().toString());

        View edited = row(list, 0);
        CompoundButton push = edited.findViewById(R.id.cell_saved_searches_push_notifications_switch);
        CompoundButton email = edited.findViewById(R.id.cell_saved_searches_email_notifications_switch);
        // The seed has push alerts off and e-mail alerts on.
        assertTrue(push.isShown() && !push.isChecked() && email.isChecked());
        push.performClick();
        assertTrue(waitUntil(() -> mariesSearches().optJSONObject(0).optInt("notification") == 1));
        email.performClick();
        assertTrue(waitUntil(() -> mariesSearches().optJSONObject(0).optInt("alerte_email") == 0));
        // Toggling e-mail left the push setting just changed untouched.
        assertEquals(1, mariesSearches().getJSONObject(0).getInt("notification"));
    }

    @Test
    public void withTheServerDownMySearchesShowsTheDevicesCopy() throws Exception {
        activity = (controller = startApp()).get();
        marieSignsIn();
        // Loaded from the server, the searches are copied to the device.
        BaseSavedSearchListFragment first = openMySearches(1);
        server.stop();
        openMenuRow(R.string.menu_my_searches);
        // The wait requires a new fragment instance, so the row counted is from the reopened list,
        // served from the device copy.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() != first && activity.getCurrentFragment() instanceof BaseSavedSearchListFragment
                && ((BaseSavedSearchListFragment) activity.getCurrentFragment()).getRecyclerView().getAdapter().getItemCount() == 1));
        assertEquals("Ma recherche - Bretagne", text(row((BaseSavedSearchListFragment) activity.getCurrentFragment(), 0), R.id.cell_saved_searches_fields_title));
        // Puts a running server back into the shared field in place of the stopped one.
        server = StubServer.startForApp();
    }

    @Test
    public void atSignInTheServersSearchesAreCopiedToTheDevice() throws Exception {
        activity = (controller = startApp()).get();
        // A guest with no saved search runs a search, then signs in.
        runSearch();
        marieSignsIn();
        // The device copy is written to this file in the cache directory at sign-in, with no visit
        // to "my searches" needed.
        assertTrue(waitUntil(() -> new File(activity.getCacheDir(), "saved_search.json").exists()));
        server.stop();
        // With the server stopped, the list can only come from the file written at sign-in.
        assertEquals("Ma recherche - Bretagne", text(row(openMySearches(1), 0), R.id.cell_saved_searches_fields_title));
        server = StubServer.startForApp();
    }

    @Test
    public void deleteRemovesTheSelectedSearch() throws Exception {
        // A second search, so that the test can show which one is removed.
        mariesSearches().put(new JSONObject().put("id", 2).put("type_bien_id", 2).put("pays_id", 1));
        activity = (controller = startApp()).get();
        marieSignsIn();
        BaseSavedSearchListFragment list = openMySearches(2);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        // The selection control shows only in edit mode.
        View check = row(list, 0).findViewById(R.id.cell_saved_searches_radio_button);
        assertTrue(check.isShown());
        check.performClick();
        list.getView().findViewById(R.id.fragment_saved_search_list_delete).performClick();
        assertTrue(waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 1));
        assertEquals(1, mariesSearches().length());
        // Only id 2 remains, so the first row, the seed, was the one deleted.
        assertEquals(2, mariesSearches().getJSONObject(0).getInt("id"));
    }

    @Test
    public void aSearchEditedAndSavedRerunsWithTheNewCriteria() throws Exception {
        activity = (controller = startApp()).get();
        marieSignsIn();
        // Opens the seed search, whose results are checked next.
        row(openMySearches(1), 0).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > 0));
        SearchResultFragment results = (SearchResultFragment) activity.getCurrentFragment();
        // The seed's criteria give ads of category "1".
        assertEquals("1", ((Ad) results.getAdapter().getItem(0)).getCategory().getId());

        saveTheSearch(results);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof UpdateSearchFragment));
        activity.findViewById(R.id.fragment_search_category).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CategoryFragment));
        RecyclerView categories = activity.findViewById(android.R.id.list);
        // Five rows: the four categories plus "not specified".
        assertTrue(waitUntil(() -> categories.getChildCount() == 5));
        // Rows: "Non précisé", then by name: Appartement, Château, Maison, Terrain.
        categories.getChildAt(1).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof UpdateSearchFragment));
        assertEquals("Appartement", text(activity.getCurrentFragment().getView(), R.id.fragment_search_category));
        // In the editor the search button reads "Valider" instead of an ad count.
        assertEquals("Valider", text(activity.getCurrentFragment().getView(), R.id.fragment_search_button));
        // With the server down the save fails: the editor says so and keeps the change.
        server.stop();
        activity.getCurrentFragment().getView().findViewById(R.id.fragment_search_button).performClick();
        assertTrue(waitUntil(() -> activity.getString(R.string.network_error_retry).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(activity.getCurrentFragment() instanceof UpdateSearchFragment);
        assertEquals("Appartement", text(activity.getCurrentFragment().getView(), R.id.fragment_search_category));
        server = StubServer.startForApp();
        // Saves again with the server back up; the editor still holds "Appartement".
        activity.getCurrentFragment().getView().findViewById(R.id.fragment_search_button).performClick();

        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > 0
                && "2".equals(((Ad) ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItem(0)).getCategory().getId())));
        SearchResultFragment rerun = (SearchResultFragment) activity.getCurrentFragment();
        for (Object ad : rerun.getAdapter().getItems()) {
            // Non-ad rows in the adapter are skipped; every ad must be in the new category.
            if (ad instanceof Ad) assertEquals("2", ((Ad) ad).getCategory().getId());
        }
        assertEquals(1, mariesSearches().length());
        // Still one search, updated in place with type 2.
        assertEquals(2, mariesSearches().getJSONObject(0).getInt("type_bien_id"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheListEditorAndPickerShareTheScreen() throws Exception {
        activity = (controller = startApp()).get();
        marieSignsIn();
        openMenuRow(R.string.menu_my_searches);
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CombinedSearchResultFragment));
        CombinedSearchResultFragment combined = (CombinedSearchResultFragment) activity.getCurrentFragment();
        BaseSavedSearchListFragment list = combined.getListFragment();
        // The list's view and RecyclerView only exist once the child fragment is created, so null
        // is checked first.
        assertTrue(waitUntil(() -> list.getRecyclerView() != null && list.getRecyclerView().getAdapter().getItemCount() == 1));

        // Edit mode widens the list; a row then opens the editor beside it, and a field its picker.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        assertTrue(list.isExpanded());
        row(list, 0).performClick();
        // On a tablet the editor opens in the middle pane of the combined fragment, not as the
        // current fragment.
        assertTrue(waitUntil(() -> combined.getChildFragmentManager().findFragmentById(R.id.fragment_combined_search_result_middle) instanceof UpdateSearchFragment));
        View editor = combined.getMiddleFragment().getView();
        editor.findViewById(R.id.fragment_search_category).performClick();
        // The picker opens in the right pane, beside the list and the editor.
        assertTrue(waitUntil(() -> combined.getChildFragmentManager().findFragmentById(R.id.fragment_combined_search_result_right) instanceof CategoryFragment));
        View picker = combined.getChildFragmentManager().findFragmentById(R.id.fragment_combined_search_result_right).getView();
        assertTrue(list.getView().isShown() && editor.isShown() && picker.isShown());
        RecyclerView categories = picker.findViewById(android.R.id.list);
        assertTrue(waitUntil(() -> categories.getChildCount() == 5));
        categories.getChildAt(1).performClick();
        // Choosing a category closes the right pane, and the editor shows the choice.
        assertTrue(waitUntil(() -> combined.getChildFragmentManager().findFragmentById(R.id.fragment_combined_search_result_right) == null));
        assertEquals("Appartement", text(editor, R.id.fragment_search_category));

        // With the server down the save fails: the editor says so and stays with the change.
        server.stop();
        editor.findViewById(R.id.fragment_search_button).performClick();
        assertTrue(waitUntil(() -> activity.getString(R.string.network_error_retry).equals(ShadowToast.getTextOfLatestToast())));
        // After the failure the editor is still shown, and its loader is hidden.
        assertTrue(editor.isShown() && !editor.findViewById(R.id.loader).isShown());
        assertEquals("Appartement", text(editor, R.id.fragment_search_category));
        server = StubServer.startForApp();

        // Saved, the search is sent and the list beside it reloads.
        editor.findViewById(R.id.fragment_search_button).performClick();
        assertTrue(waitUntil(() -> mariesSearches().optJSONObject(0) != null && mariesSearches().optJSONObject(0).optInt("type_bien_id") == 2));
        // The list reloads after the save. The wait requires both its loader to be gone and the
        // row to show the new type.
        assertTrue(waitUntil(() -> !list.getView().findViewById(R.id.loader).isShown()
                && "Appartement".equals(text(row(list, 0), R.id.cell_saved_searches_type_field))));

        // Back closes the editor and edit mode; a row then opens its results beside the ad viewer.
        activity.onBackPressed();
        // Back empties the middle pane.
        assertTrue(waitUntil(() -> combined.getChildFragmentManager().findFragmentById(R.id.fragment_combined_search_result_middle) == null));
        assertFalse(list.isExpanded());
        row(list, 0).performClick();
        // Outside edit mode, a row opens the combined search screen.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CombinedSearchFragment));
    }
}
