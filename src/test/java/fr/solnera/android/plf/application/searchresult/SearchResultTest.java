/*
 * Drives the app under Robolectric against the stub server to check the search result screen:
 * paging through the list's footer, the fast scroller's bubble, pull to refresh, retrying after a
 * network failure, the refine dialog's counted facets and the tablet's two-pane layout. Each test
 * may add copies of an ad to the shared server's back end with addAds, starts the app, runs the
 * form's search and then polls the screen with waitUntil, because every load is asynchronous.
 * dropAddedAds runs after every test and removes those copies again. Like addAds, it holds the
 * back end's monitor while it edits the ads map.
 */
package fr.solnera.android.plf.application.searchresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.ads.AdDetailFragment;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.list.PaginableAdapter;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.domains.models.Ad;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest extends AppTestBase {
    /**
     * Set by each test and read by the results and refine helpers, so a test must start the app
     * before calling them.
     */
    private LauncherActivity activity;

    @Test
    public void resultsPageInFromTheFooterRefreshOnPullAndOpenTheAd() throws Exception {
        // The 120 copies plus the 36 ads that the seed search already finds give the 156 on the
        // button.
        addAds(120);
        activity = startApp().get();
        TextView button = activity.findViewById(R.id.fragment_search_button);
        assertTrue(waitUntil(() -> button.getText().toString().equals("Voir 156 annonces")));
        button.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment));
        SearchResultFragment results = (SearchResultFragment) activity.getCurrentFragment();
        RecyclerView list = results.getRecyclerView();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 0));
        // The first page holds 150 ads, followed by a loader footer at index 150, so there are 151
        // items, while the label already shows the full total of 156.
        assertEquals(151, list.getAdapter().getItemCount());
        assertEquals(PaginableAdapter.loaderViewType, list.getAdapter().getItemViewType(150));
        assertEquals("156 résultats", ((TextView) activity.findViewById(R.id.fragment_search_result_results_label)).getText().toString());

        View scroller = activity.findViewById(R.id.fragment_search_result_scroller);
        // The bubble is taken to be the scroller's first child and the handle its second.
        TextView bubble = (TextView) ((ViewGroup) scroller).getChildAt(0);
        View handle = ((ViewGroup) scroller).getChildAt(1);
        assertFalse(bubble.isShown());
        int[] at = new int[2];
        // at[1] is the scroller's top on screen, and every drag below is measured from it.
        scroller.getLocationOnScreen(at);
        // The back end's answer to page 2 waits until the footer has left the screen.
        synchronized (server.backEnd) {
            drag(handle, MotionEvent.ACTION_DOWN, at[1]);
            // Dragging one full scroller height down reaches the end: the bubble reads loaded
            // position over loaded count, 150 / 150, and sits left of the handle.
            drag(handle, MotionEvent.ACTION_MOVE, at[1] + scroller.getHeight());
            assertEquals(View.VISIBLE, bubble.getVisibility());
            assertEquals("150 / 150", bubble.getText().toString());
            assertTrue(bubble.getRight() <= handle.getLeft());
            assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(150) != null));
            // Pulling back to 90% of the height scrolls the footer out of view, so no view holder
            // remains at 150.
            drag(handle, MotionEvent.ACTION_MOVE, at[1] + scroller.getHeight() * 0.9f);
            assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(150) == null));
        }
        // The finger is lifted after the monitor is released; the six remaining ads then arrive
        // and the footer goes, 150 + 6 = 156.
        drag(handle, MotionEvent.ACTION_UP, at[1]);
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 156));
        // Twenty scrolls of 1000 px reach the bottom, where the last attached child is the 156th
        // ad, at position 155.
        for (int i = 0; i < 20; i++) list.scrollBy(0, 1000);
        assertEquals(155, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));

        // Removing the copies before the refresh means the reloaded search finds only the seed's
        // 36 ads.
        dropAddedAds();
        // The pull's release calls the layout's refresh listener at the end of a view animation,
        // which Robolectric does not run: the listener is called as the release would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(activity.findViewById(R.id.fragment_search_result_swipe_refresh))).onRefresh();
        // 36 ads fit on one page, so no footer follows and the count is exactly 36.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 36));
        assertEquals("36 résultats", ((TextView) activity.findViewById(R.id.fragment_search_result_results_label)).getText().toString());

        list.scrollToPosition(0);
        // This wait is not asserted; if the row never binds, the next line fails with a
        // NullPointerException.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof AdViewerFragment));
    }

    @Test
    public void aFailedPageShowsRetryAndARetryLoadsIt() throws Exception {
        addAds(120);
        activity = startApp().get();
        TextView button = activity.findViewById(R.id.fragment_search_button);
        assertTrue(waitUntil(() -> button.getText().toString().equals("Voir 156 annonces")));
        // Stopping the server before the tap makes the first page fail, so the fragment shows its
        // retry view and no list.
        server.stop();
        button.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment));
        View retry = activity.getCurrentFragment().getView().findViewById(R.id.retry);
        assertTrue(waitUntil(retry::isShown));
        // A new stub server replaces the stopped one, and the copies are added to its back end
        // because the count of 151 depends on them.
        server = StubServer.startForApp();
        addAds(120);
        retry.performClick();
        RecyclerView list = ((SearchResultFragment) activity.getCurrentFragment()).getRecyclerView();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 151));
        assertFalse(retry.isShown());

        // The footer of a later page shows the failure, and its own button retries.
        server.stop();
        // Scrolling to the footer at 150 asks for page 2 while no server runs, and the failure's
        // text appears in that footer cell.
        list.scrollToPosition(150);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(150) != null
                && activity.getString(R.string.network_error_retry).equals(((TextView) list.findViewHolderForAdapterPosition(150).itemView.findViewById(R.id.loading_cell_view_text)).getText().toString())));
        server = StubServer.startForApp();
        addAds(120);
        // Here the footer's own button, not the retry view, reloads page 2, which brings the count
        // to 156.
        list.findViewHolderForAdapterPosition(150).itemView.findViewById(R.id.loading_cell_view_button).performClick();
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 156));
    }

    @Test
    public void theRefineDialogListsCountedFacetsAndRerunsTheSearch() {
        activity = startApp().get();
        TextView button = activity.findViewById(R.id.fragment_search_button);
        // This test adds no copies, so only the seed's 36 ads match.
        assertTrue(waitUntil(() -> button.getText().toString().equals("Voir 36 annonces")));
        button.performClick();
        assertTrue(waitUntil(() -> results().equals("36 résultats")));

        View first = refine();
        // The count covers every row of the first dialog's list, separators included.
        assertEquals(23, rows(first).size());
        assertTrue(rows(first).contains("Rhône:2 annonces"));
        // Choosing a department reruns the search limited to it, and the result count matches its
        // subtitle, 6.
        tapRow(first, "Finistère:6 annonces");
        assertTrue(waitUntil(() -> results().equals("6 résultats")));

        View second = refine();
        // After a department is chosen, the list shows it between separators and then its cities,
        // whose counts add up to its total: 3 + 3 = 6.
        assertEquals(Arrays.asList("-", "Finistère:6 annonces", "-", "Quimper:3 annonces", "Brest:3 annonces"), rows(second));
        second.findViewById(R.id.fragment_search_filter_tab_spcificities).performClick();
        // The other tab fills asynchronously, so it is polled; the unspecified row has a null
        // subtitle, which the concatenation in rows prints as "null".
        assertTrue(waitUntil(() -> rows(second).equals(Arrays.asList("Non précisé:null", "Garage:4 annonces", "Jardin:3 annonces", "Piscine:3 annonces", "Vue mer:2 annonces"))));
        tapRow(second, "Garage:4 annonces");
        assertTrue(waitUntil(() -> results().equals("4 résultats")));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void anAdWithoutPicturesIsListedInTheResultsAndAmongRelatedAds() throws Exception {
        addAds(1);
        // Removing "photos" from copy P0 alone gives an ad without pictures, because each copy is
        // its own JSONObject.
        server.backEnd.ads.get("P0").remove("photos");
        activity = startApp().get();
        TextView button = activity.findViewById(R.id.fragment_search_button);
        assertTrue(waitUntil(() -> button.getText().toString().equals("Voir 37 annonces")));
        button.performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CombinedSearchFragment));
        FragmentManager panes = activity.getCurrentFragment().getChildFragmentManager();
        RecyclerView list = ((SearchResultFragment) panes.findFragmentByTag(CombinedSearchFragment.LEFT)).getRecyclerView();
        // The 36 seed ads plus P0 give 37 rows, all on one page, so there is no footer.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() == 37));
        // The last position must come on screen and produce a view holder.
        list.scrollToPosition(36);
        assertTrue(waitUntil(() -> list.findViewHolderForAdapterPosition(36) != null));

        // The first ad's related ads, the others of its region, listed beside the viewer.
        AdViewerFragment viewer = (AdViewerFragment) panes.findFragmentByTag(CombinedSearchFragment.RIGHT);
        assertTrue(waitUntil(() -> viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#0") != null
                && ((AdDetailFragment) viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#0")).getAdResponse() != null));
        AdDetailFragment detail = (AdDetailFragment) viewer.getChildFragmentManager().findFragmentByTag("PagerFragment#0");
        // Every related entry whose id is P0 is clicked; onItemClick gets no view, only the index.
        for (int i = 0; i < detail.getAdapter().getItemCount(); i++) {
            if (((Ad) detail.getAdapter().getItem(i)).getId().equals("P0")) detail.onItemClick(null, i);
        }
        // The click puts an AdListFragment of related ads in the LEFT pane, and its first row must
        // bind.
        assertTrue(waitUntil(() -> activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(CombinedSearchFragment.LEFT) instanceof AdListFragment));
        RecyclerView related = ((AdListFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(CombinedSearchFragment.LEFT)).getRecyclerView();
        assertTrue(waitUntil(() -> related.findViewHolderForAdapterPosition(0) != null));
    }

    /**
     * Returns an empty string while the label is absent, for example on the form screen, so
     * waitUntil can poll it there without a NullPointerException.
     */
    private String results() {
        TextView label = activity.findViewById(R.id.fragment_search_result_results_label);
        return label == null ? "" : label.getText().toString();
    }

    private View refine() {
        // A RoboMenuItem carrying the filter id runs the same handler that a menu tap would.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_result_search_menu_filter));
        Fragment results = activity.getCurrentFragment();
        // The dialog is a child fragment tagged "TAG" of the result fragment; its list exists only
        // once its view is built, which is why there is a second wait.
        assertTrue(waitUntil(() -> results.getChildFragmentManager().findFragmentByTag("TAG") != null));
        View dialog = results.getChildFragmentManager().findFragmentByTag("TAG").getView();
        assertTrue(waitUntil(() -> dialog.findViewById(android.R.id.list) != null));
        return dialog;
    }

    /**
     * Renders SelectionItems as title:subtitle and any other item as "-", a compact form that the
     * assertions compare against.
     */
    private static List<String> rows(View dialog) {
        List<String> rows = new ArrayList<>();
        SelectableAdapter adapter = (SelectableAdapter) ((RecyclerView) dialog.findViewById(android.R.id.list)).getAdapter();
        for (Parcelable item : adapter.getItems()) {
            rows.add(item instanceof SelectionItem ? ((SelectionItem) item).getTitle() + ":" + ((SelectionItem) item).getSubtitle() : "-");
        }
        return rows;
    }

    private static void tapRow(View dialog, String title) {
        RecyclerView list = dialog.findViewById(android.R.id.list);
        // indexOf gives -1 for a title that is absent; the assertion then carries the title, so
        // the failure names the row that never bound.
        int row = rows(dialog).indexOf(title);
        list.scrollToPosition(row);
        assertTrue(title, waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** Copies of a French ad, so that a search finds more than one page (the seed has 42 ads). */
    private static void addAds(int count) throws Exception {
        // Each copy is a fresh JSONObject parsed from A001's text with its ref changed to P0 up to
        // P(count-1); calling this again overwrites the same keys.
        synchronized (server.backEnd) {
            for (int i = 0; i < count; i++) {
                server.backEnd.ads.put("P" + i, new JSONObject(server.backEnd.ads.get("A001").toString()).put("ref", "P" + i));
            }
        }
    }

    @After
    public void dropAddedAds() {
        synchronized (server.backEnd) {
            // Removes every ad whose ref starts with "P", the prefix that addAds uses; tests also
            // call it partway through to shrink the results.
            server.backEnd.ads.keySet().removeIf(ref -> ref.startsWith("P"));
        }
    }

    private static void drag(View handle, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is 0, and only y changes between the scroller
        // drags.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, y, 0));
    }
}
