/*
 * Drives the search form through its pickers and checks the ad count that the search button shows.
 * `pick`, `searchPlace` and `tap` open a field, choose a row by index or by its visible text, and
 * return to the form. `row` and `find` locate a row by walking the visible view tree of the list.
 * `assertButton` waits for the expected count before it asserts, so that a mismatch reports the
 * text actually shown. All helpers read `activity`, so a test that recreates the activity must
 * reassign it.
 */
package fr.solnera.android.plf.application.searchfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.HeaderItem;
import fr.solnera.android.plf.application.location.LocationListAdapter;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.pricerange.PriceRangeFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.EmbeddedSearchResultFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchFormTest extends AppTestBase {
    /**
     * Must be reassigned after `recreate`, or the helpers would search the destroyed activity's
     * views.
     */
    private LauncherActivity activity;

    @Test
    public void pickersSetTheCriteriaAndTheButtonCountsThem() {
        ActivityController<LauncherActivity> app = startApp();
        activity = app.get();
        // 36 is the count with no criteria set.
        assertButton("Voir 36 annonces");
        activity.findViewById(R.id.fragment_search_category).performClick();
        // The wait's result isn't asserted, because the picker is checked after the recreation
        // below.
        waitUntil(() -> activity.getCurrentFragment() instanceof CategoryFragment);
        // A picker rebuilt with its activity shows its rows once: 4 categories and "not specified".
        activity = app.recreate().get();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CategoryFragment));
        assertEquals(5, ((CategoryFragment) activity.getCurrentFragment()).getAdapter().getItemCount());
        activity.onBackPressed();
        assertButton("Voir 36 annonces");
        // Chooses the second row of the budget list by index, as its label isn't fixed here.
        pick(R.id.fragment_search_budget, 1, "Voir 6 annonces");
        // Kept so that its label can be checked after the other picks.
        String budget = text(R.id.fragment_search_budget);
        pick(R.id.fragment_search_category, "Maison", "Voir 3 annonces");
        pick(R.id.fragment_search_specificity, "Piscine", "Voir 0 annonces");
        // Choosing "Non précisé" clears the specificity, which brings the count back from 0 to 3.
        pick(R.id.fragment_search_specificity, "Non précisé", "Voir 3 annonces");
        assertEquals("Maison", text(R.id.fragment_search_category));
        assertEquals("Non précisé", text(R.id.fragment_search_specificity));
        assertTrue(budget.startsWith("Moins de"));

        // The clear menu resets every criterion, bringing the count back to 36.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.fragment_search_menu_clear));
        assertButton("Voir 36 annonces");
        assertEquals("Non précisé", text(R.id.fragment_search_budget));
        assertEquals("Non précisé", text(R.id.fragment_search_category));

        // The international tab alone narrows the count to 6.
        activity.findViewById(R.id.fragment_search_tab_international).performClick();
        assertButton("Voir 6 annonces");
        activity.findViewById(R.id.fragment_search_localisation).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CountrySelectFragment));
        tap("Espagne");
        assertButton("Voir 3 annonces");
        assertEquals("Espagne", text(R.id.fragment_search_localisation));
    }

    @Test
    public void locationPickerSearchesAsOneTypesAndGroupsItsRows() {
        activity = startApp().get();
        assertButton("Voir 36 annonces");
        activity.findViewById(R.id.fragment_search_localisation).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof LocationSelectFragment));
        EditText search = activity.findViewById(R.id.fragment_search_bar_search);
        RecyclerView list = activity.findViewById(android.R.id.list);
        // One letter: no search runs and the "must search" view stays.
        search.setText("r");
        // The condition is always false, so this only lets two seconds pass for a search that must
        // not come.
        waitUntilSeconds(2, () -> false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.fragment_select_location_must_search_view).isShown());
        search.setText("re");
        // Two letters are enough to start the search.
        assertTrue(waitUntil(() -> list.getAdapter().getItemCount() > 0));
        List<String> rows = new ArrayList<>();
        for (Parcelable item : ((LocationListAdapter) list.getAdapter()).getItems()) {
            // Headers carry a string resource, and places carry their own title, so the two kinds
            // are read differently.
            rows.add(item instanceof HeaderItem ? activity.getString(((HeaderItem) item).getTitle()) : ((SelectionItem) item).getTitle());
        }
        // The rows are grouped by kind, each group under its header.
        assertEquals(Arrays.asList("Régions", "Bretagne", "Départements", "Finistère", "Villes", "Brest", "Rennes"), rows);
        tap("Brest");
        assertButton("Voir 3 annonces");
        assertEquals("Brest", text(R.id.fragment_search_localisation));

        activity.findViewById(R.id.fragment_search_localisation).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof LocationSelectFragment));
        // A row tapped as the keyboard's search key replaces the rows has no position: nothing happens.
        View brest = row("Brest");
        // Looked up again because the picker is a new fragment with a new search bar.
        search = activity.findViewById(R.id.fragment_search_bar_search);
        search.setText("Bres");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        brest.performClick();
        // Lets a second pass for any navigation the stale click might have caused.
        waitUntilSeconds(1, () -> false);
        assertTrue(activity.getCurrentFragment() instanceof LocationSelectFragment);
        // Tapping the place that is already chosen clears it, so the count returns to 36 and the
        // field to "Non précisé".
        tap("Brest");
        assertButton("Voir 36 annonces");
        assertEquals("Non précisé", text(R.id.fragment_search_localisation));

        // A departement chosen after a region: the form keeps both, the search counts the narrowest.
        searchPlace("Prov", "Provence-Alpes-Côte d'Azur");
        assertButton("Voir 12 annonces");
        searchPlace("Fini", "Finistère");
        assertButton("Voir 6 annonces");
        assertEquals("Finistère", text(R.id.fragment_search_localisation));
        activity.findViewById(R.id.fragment_search_button).performClick();
        // The search runs with the departement, and gives the 6 ads counted on the button.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof SearchResultFragment
                && ((SearchResultFragment) activity.getCurrentFragment()).getAdapter().getItemCount() == 6));
    }

    /**
     * Opens the location picker, types the query and taps the matching row. It doesn't check the
     * button, which the caller does.
     */
    private void searchPlace(String query, String title) {
        activity.findViewById(R.id.fragment_search_localisation).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof LocationSelectFragment));
        ((EditText) activity.findViewById(R.id.fragment_search_bar_search)).setText(query);
        tap(title);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletPickersOpenOnTheRightAndResultsBesideTheViewer() {
        activity = startApp().get();
        assertButton("Voir 36 annonces");
        Fragment form = activity.getCurrentFragment();
        activity.findViewById(R.id.fragment_search_category).performClick();
        // On a tablet the picker goes into the form's right pane, and the current fragment stays
        // the form.
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentById(R.id.fragment_search_right) instanceof CategoryFragment));
        activity.onBackPressed();
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentById(R.id.fragment_search_right) == null));
        assertEquals(form, activity.getCurrentFragment());

        activity.findViewById(R.id.fragment_search_budget).performClick();
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentById(R.id.fragment_search_right) instanceof PriceRangeFragment));
        RecyclerView list = activity.findViewById(android.R.id.list);
        assertTrue(waitUntil(() -> list.getChildCount() > 1));
        // The second row of the budget list, the same one the phone test picks.
        list.getChildAt(1).performClick();
        assertButton("Voir 6 annonces");
        // Choosing a budget closes the right pane.
        assertTrue(waitUntil(() -> form.getChildFragmentManager().findFragmentById(R.id.fragment_search_right) == null));

        activity.findViewById(R.id.fragment_search_button).performClick();
        assertTrue(waitUntil(() -> activity.getCurrentFragment() instanceof CombinedSearchFragment));
        Fragment combined = activity.getCurrentFragment();
        // Results are shown in the left pane, and the ad viewer in the right.
        assertTrue(waitUntil(() -> combined.getChildFragmentManager().findFragmentByTag(CombinedSearchFragment.LEFT) instanceof EmbeddedSearchResultFragment));
        AdViewerFragment viewer = (AdViewerFragment) combined.getChildFragmentManager().findFragmentByTag(CombinedSearchFragment.RIGHT);
        RecyclerView results = ((SearchResultFragment) combined.getChildFragmentManager().findFragmentByTag(CombinedSearchFragment.LEFT)).getRecyclerView();
        // The list and the viewer's pager must both hold the six ads before a row is tapped.
        assertTrue(waitUntil(() -> results.getAdapter().getItemCount() == 6 && viewer.getViewPager().getAdapter() != null && viewer.getViewPager().getAdapter().getCount() == 6));
        results.scrollToPosition(1);
        // Scrolling only asks for layout; the wait ensures the row has a view holder to click.
        assertTrue(waitUntil(() -> results.findViewHolderForAdapterPosition(1) != null));
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping result 1 moves the viewer's pager to the same position.
        assertTrue(waitUntil(() -> viewer.getViewPager().getCurrentItem() == 1));
    }

    /**
     * An Integer `row` is a child index in the list; any other value must be a String, the row's
     * visible text.
     */
    private void pick(int field, Object row, String button) {
        activity.findViewById(field).performClick();
        // Any current fragment other than the form is taken to be the opened picker.
        assertTrue(waitUntil(() -> activity.getCurrentFragment() != null && !(activity.getCurrentFragment() instanceof SearchFilterFragment)));
        if (row instanceof Integer) {
            RecyclerView list = activity.findViewById(android.R.id.list);
            // The wait's result is ignored; `getChildAt` fails if the row still isn't there.
            waitUntil(() -> list.getChildCount() > 1);
            list.getChildAt((Integer) row).performClick();
        } else {
            tap((String) row);
        }
        assertButton(button);
    }

    private void assertButton(String expected) {
        // The wait's result is ignored. The assertion below then reports the text actually shown
        // if it never matched.
        waitUntil(() -> activity.findViewById(R.id.fragment_search_button) != null && expected.equals(text(R.id.fragment_search_button)));
        assertEquals(expected, text(R.id.fragment_search_button));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows this text. */
    private void tap(String title) {
        row(title).performClick();
    }

    private View row(String title) {
        // The title is the failure message, so a missing row names itself.
        assertTrue(title, waitUntil(() -> find(activity.findViewById(android.R.id.list), title) != null));
        View view = find(activity.findViewById(android.R.id.list), title);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static View find(View root, String text) {
        // Returns the first TextView, depth-first in child order, that is shown and whose text
        // matches exactly. A null root returns null.
        if (root == null) return null;
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
