/*
 * Checks favourites end to end under Robolectric: selecting an ad from the viewer, the drawer's
 * badge count, the "my selection" list and its edit mode, the copy kept on the device, and the
 * tablet layout. Each test starts from a fresh stub server and launches the app through an
 * ActivityController kept in a field. Afterwards closeApp takes that controller through pause,
 * stop and destroy. Tests reach ads through openResult, which runs the form's search and opens one
 * result in the viewer, and they read server state back from the back end's users map.
 */
package fr.solnera.android.plf.application.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.ads.AdDetailFragment;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.menu.MenuFragment;
import fr.solnera.android.plf.application.menu.MenuItem;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.domains.models.Ad;
import stubs.server.StubServer;

/** Favourites: select from the ad viewer, "my selection" with edit mode, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {
    /**
     * Assigned from startApp in every test and replaced on a restart, so closeApp always ends the
     * app that is currently running.
     */
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;

    @Before
    public void freshServer() throws Exception {
        // Each test starts from the seed: marie's favourite is A003.
        restartServer();
    }

    /** Closes the app, so that nothing of its windows runs into the next test. */
    @After
    public void closeApp() {
        controller.pause().stop().destroy();
    }

    /** Runs the form's search and opens the result at that position in the viewer. */
    private View openResult(int position) {
        activity.findViewById(R.id.fragment_search_button).performClick();
        // Waits until the adapter holds more than position items, so the requested row exists
        // before the scroll.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() > position));
        RecyclerView list = ((SearchResultFragment) activity.getCurrentFragment()).getRecyclerView();
        list.scrollToPosition(position);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
        AdViewerFragment viewer = (AdViewerFragment) activity.getCurrentFragment();
        // Viewer pages are child fragments tagged "PagerFragment#" followed by their index;
        // waiting for the loaded ad response as well means the returned view already shows that
        // ad.
        String tag = "PagerFragment#" + position;
        assertTrue(waitUntil(() -> viewer.getChildFragmentManager().findFragmentByTag(tag) != null
                && ((AdDetailFragment) viewer.getChildFragmentManager().findFragmentByTag(tag)).getAdResponse() != null));
        return viewer.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private String selectLabel(View page) {
        return ((TextView) page.findViewById(R.id.fragment_home_detail_viewer_page_select_label)).getText().toString();
    }

    /**
     * Returns the badge of the "my selections" row, or -1 when the menu has no such row, which
     * never equals a real count.
     */
    private int selectionBadge() {
        MenuFragment menu = activity.getMenuFragment();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            MenuItem item = (MenuItem) menu.getAdapter().getItem(i);
            if (item.getTitleRes() == R.string.menu_my_selections) return item.getBadgeCount();
        }
        return -1;
    }

    private void openMenuRow() {
        MenuFragment menu = activity.getMenuFragment();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Clicks every matching row, passing no view, only its index.
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitleRes() == R.string.menu_my_selections) menu.onItemClick(null, i);
        }
    }

    /** Opens "my selection" from the drawer and waits for that many rows. */
    private SelectionListFragment openMySelection(int count) {
        openMenuRow();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SelectionListFragment
                && ((SelectionListFragment) activity.getCurrentFragment()).getAdapter().getItemCount() == count));
        return (SelectionListFragment) activity.getCurrentFragment();
    }

    private static List<String> ids(SelectionListFragment list) {
        List<String> ids = new ArrayList<>();
        // Ids come in adapter order, which the assertions compare exactly.
        for (Object ad : list.getAdapter().getItems()) ids.add(((Ad) ad).getId());
        return ids;
    }

    private JSONArray mariesFavourites() throws Exception {
        // The back end keeps users keyed by e-mail, each with a "favorites" array.
        return server.backEnd.users.get("marie@example.org").getJSONArray("favorites");
    }

    @Test
    public void aGuestSelectsAnAdAndItIsStillInMySelectionAfterARestart() throws Exception {
        activity = (controller = startApp()).get();
        View page = openResult(1);
        assertEquals(activity.getString(R.string.select), selectLabel(page));
        page.findViewById(R.id.fragment_home_detail_viewer_page_select).performClick();
        assertTrue(waitUntil(() -> activity.getString(R.string.selected).equals(selectLabel(page))));
        assertTrue(waitUntil(() -> selectionBadge() == 1));

        // Destroying the activity and dropping singletons leaves nothing in memory, so at the next
        // launch A002 can come only from what the device stored.
        controller.pause().stop().destroy();
        dropSingletons();
        activity = (controller = startApp()).get();
        assertEquals(List.of("A002"), ids(openMySelection(1)));
    }

    @Test
    public void signedInTheSelectionReachesTheServerAndEditModeDeletesARow() throws Exception {
        activity = (controller = startApp()).get();
        marieSignsIn();
        View page = openResult(1);
        page.findViewById(R.id.fragment_home_detail_viewer_page_select).performClick();
        assertTrue(waitUntil(() -> activity.getString(R.string.selected).equals(selectLabel(page))));
        // The server appends A002 after marie's seed favourite, A003.
        assertEquals("[\"A003\",\"A002\"]", mariesFavourites().toString());
        assertTrue(waitUntil(() -> selectionBadge() == 2));

        SelectionListFragment list = openMySelection(2);
        assertEquals(List.of("A003", "A002"), ids(list));
        // The first press enters edit mode and tapping row 0 marks A003; the second press leaves
        // edit mode, and A003 goes from the list, the server and the badge.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        RecyclerView rows = list.getRecyclerView();
        assertTrue(waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isEditMode());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        assertTrue(waitUntil(() -> ids(list).equals(List.of("A002"))));
        assertEquals("[\"A002\"]", mariesFavourites().toString());
        assertTrue(waitUntil(() -> selectionBadge() == 1));
    }

    @Test
    public void atSignInTheServersFavouritesAreCopiedToTheDevice() throws Exception {
        activity = (controller = startApp()).get();
        // A guest with no favourite views an ad, then signs in.
        openResult(1);
        marieSignsIn();
        // The device copy appears after sign-in; stopping the server afterwards means the list can
        // be filled only from that file.
        assertTrue(waitUntil(() -> new File(activity.getCacheDir(), "favorite.json").exists()));
        server.stop();
        assertEquals(List.of("A003"), ids(openMySelection(1)));
        // The field now holds a running server again.
        server = StubServer.startForApp();
    }

    @Test
    public void withTheServerDownSelectFailsAndMySelectionShowsTheDevicesCopy() throws Exception {
        activity = (controller = startApp()).get();
        marieSignsIn();
        View page = openResult(1);
        // At sign-in the server's favourites were copied to the device.
        assertTrue(waitUntil(() -> new File(activity.getCacheDir(), "favorite.json").exists()));
        server.stop();
        page.findViewById(R.id.fragment_home_detail_viewer_page_select).performClick();
        // With no server, the select request fails; once the loader hides, the label still reads
        // select.
        assertTrue(waitUntil(() -> page.findViewById(R.id.loader).getVisibility() != View.VISIBLE));
        assertEquals(activity.getString(R.string.select), selectLabel(page));

        // The failed select added nothing, so the device's copy still holds only A003.
        assertEquals(List.of("A003"), ids(openMySelection(1)));
        server = StubServer.startForApp();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletMySelectionShowsTheFirstAdBesideTheList() {
        // On sw600dp the drawer row opens SelectionFragment, with the list tagged LEFT and the
        // first ad's detail tagged RIGHT.
        activity = (controller = startApp()).get();
        marieSignsIn();
        openMenuRow();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SelectionFragment));
        SelectionFragment selection = (SelectionFragment) activity.getCurrentFragment();
        assertTrue(waitUntil(() -> selection.getChildFragmentManager().findFragmentByTag("RIGHT") instanceof AdDetailFragment
                && ((AdDetailFragment) selection.getChildFragmentManager().findFragmentByTag("RIGHT")).getAdResponse() != null));
        assertEquals("A003", ((AdDetailFragment) selection.getChildFragmentManager().findFragmentByTag("RIGHT")).getAdResponse().getAd().getId());
        assertEquals(List.of("A003"), ids(selection.getSelectionFragment()));

        // Rebuilt with its activity, the menu's edit mode acts on the list on screen.
        activity = controller.recreate().get();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SelectionFragment));
        // The list is looked up again because the one from before belonged to the destroyed
        // activity.
        SelectionListFragment shown = (SelectionListFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag("LEFT");
        assertTrue(waitUntil(() -> shown.getAdapter().getItemCount() == 1));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_selections_menu_modify));
        assertTrue(shown.isEditMode());
    }
}
