/*
 * Shows a searchable, selectable list of countries and writes the chosen country into a shared
 * AdCriteria. The factories pick a tablet or phone subclass, then set the criteria and the list
 * source; both must be set before the view is built, because onCreateView reads them. onCreateView
 * preselects the current country, puts its name in the search bar and fills the list. Search bar
 * callbacks refilter only when the text has changed. A click updates the criteria, then asks an
 * enclosing SearchFilterDialog to submit, calls the listener, or pops the back stack, in that
 * order of preference.
 */
package fr.solnera.android.plf.application.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.application.list.SimpleSelectionAdapter;
import fr.solnera.android.plf.application.searchfilter.SearchFilterDialog;
import fr.solnera.android.plf.application.searchfilter.SearchFilterRefreshListener;
import fr.solnera.android.plf.application.util.AdCriteriaHelper;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.widgets.FPSearchBar;
import fr.solnera.android.plf.application.widgets.SearchBarListener;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountrySelectFragment extends BaseListFragment<SimpleSelectionAdapter> implements SearchBarListener
{
    /**
     * Edited in place by item clicks and read by onCreateView, so it must be set through create or
     * setCriteria before the view is created.
     */
    private AdCriteria criteria;

    /**
     * Last text the list was filtered with; onSubmit compares new text against it to skip needless
     * refilters.
     */
    private String searchText;

    /**
     * Called after a pick when there is no enclosing SearchFilterDialog; when null, the activity
     * pops the back stack instead.
     */
    private SearchFilterRefreshListener listener;

    /**
     * True lists the counted countries of the criteria's ad header with a result-count subtitle;
     * false lists every country from the configuration.
     */
    private boolean countableMode;

    /**
     * Tablets get the Tablet subclass and other devices get the Phone one.
     */
    private static CountrySelectFragment createFragment()
    {
        if (BaseFragment.isTablet()) {
            return CountrySelectFragmentTablet.create();
        } else {
            return CountrySelectFragmentPhone.create();
        }
    }

    /**
     * Both newInstance overloads use the configuration list (countableMode false); only create
     * lets a caller request the counted list.
     */
    public static CountrySelectFragment newInstance(AdCriteria criteria)
    {
        return create(criteria, false);
    }

    public static CountrySelectFragment newInstance(AdCriteria criteria, SearchFilterRefreshListener listener)
    {
        CountrySelectFragment fragment = create(criteria, false);
        fragment.setListener(listener);
        return fragment;
    }

    public static CountrySelectFragment create(AdCriteria criteria, boolean countableMode)
    {
        CountrySelectFragment fragment = createFragment();
        fragment.setCriteria(criteria);
        fragment.setCountableMode(countableMode);
        return fragment;
    }

    private void filterCountries(String pattern)
    {
        this.searchText = pattern;

        // Queries shorter than two characters apply no filter: "a" shows every country, while "ab"
        // keeps names whose accent-stripped, lower-cased form contains "ab". The raw text is still
        // stored in searchText.
        pattern = searchText != null && searchText.length() >= 2 ? FPUtils.removeAccents(searchText).toLowerCase() : null;
        List<SelectionItem> items = new ArrayList<>();

        if (!countableMode) {
            Configuration configuration = ConfigManager.getInstance().getConfiguration();

            // Filtering
            for (Country country : configuration.getCountries()) {
                if (pattern != null && !FPUtils.removeAccents(country.getName()).toLowerCase().contains(pattern)) {
                    continue;
                }

                items.add(new SelectionItem(country, country.getName()));
            }

        } else {
            // With no ad header nothing is added, so the list holds only the Unspecified row.
            if (criteria.getAdHeader() != null) {
                // Filtering
                for (Countable<Country> countable: criteria.getAdHeader().getCountries()) {

                    if (pattern != null && !FPUtils.removeAccents(countable.getElement().
                            getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }

                    // The quantity is passed twice: once to pick the plural form and once as the
                    // number formatted into it.
                    items.add(new SelectionItem(countable.getElement(), countable.getElement().getName(),
                        getResources().getQuantityString(R.plurals.selectable_item_result_count,
                                countable.getQuantity(), countable.getQuantity())));
                }
            }
        }

        // Sorting
        Collections.sort(items, new Comparator<SelectionItem>() {
            @Override
            public int compare(SelectionItem lhs, SelectionItem rhs) {
                // String.compareTo sorts by character code and is case-sensitive, not
                // locale-aware.
                return ((Country) lhs.getValue()).getName().compareTo(((Country) rhs.getValue()).getName());
            }
        });

        // Add unspecified
        items.add(0, new SelectionItem(null, getString(R.string.unspecified)));

        getAdapter().setItems(items);
    }

    @Override
    protected boolean shouldAddDivider()
    {
        return false;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_select_country;
    }

    @Override
    protected SimpleSelectionAdapter createAdapter()
    {
        return new SimpleSelectionAdapter(getContext());
    }

    public void setCriteria(AdCriteria criteria)
    {
        this.criteria = criteria;
    }

    public void setListener(SearchFilterRefreshListener listener)
    {
        this.listener = listener;
    }

    public void setCountableMode(boolean countableMode)
    {
        this.countableMode = countableMode;
    }

    @Override
    public void onSubmit(String pattern)
    {
        // A null pattern refilters only if a non-empty filter is active, so the full list comes
        // back. Otherwise equal text is skipped: "ab" after "ab" does nothing.
        boolean filterNeeded = false;
        if (pattern == null) {
            filterNeeded = searchText != null && !searchText.isEmpty();
        } else {
            filterNeeded = !pattern.equals(searchText);
        }

        if (filterNeeded) {
            filterCountries(pattern);
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        super.onItemClick(view, position);

        hideKeyboard(view);

        // No selection, or the Unspecified row with its null value, sets the international country
        // instead of a specific one.
        SelectionItem item = (SelectionItem) getAdapter().getFirstSelectedItem();
        if (item != null && item.getValue() != null) {
            criteria.setCountry((Country) item.getValue());
        } else {
            AdCriteriaHelper.setInternationalCountry(criteria);
        }

        // If we are in a fragment inside a SearchFilterDialog, let the parent submit the search.
        if (getParentFragment() != null && getParentFragment() instanceof SearchFilterDialog) {
            ((SearchFilterDialog) getParentFragment()).submitSearch();
        } else {
            // A listener takes precedence over leaving the screen.
            if (listener != null) {
                listener.refresh();
            } else {
                getBaseActivity().popBackStackWithAd();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FPSearchBar searchBar = view.findViewById(R.id.fragment_search_bar);

        // Reset so a recreated view does not keep stale search text.
        searchText = null;

        // A country with the international id counts as no country, so Unspecified is preselected
        // and the search starts empty.
        if (criteria != null && criteria.getCountry() != null && !criteria.getCountry().getId().equals(Country.INTERNATIONAL_ID)) {
            // The preselected name seeds the search, so the list opens filtered to names
            // containing it.
            searchText = criteria.getCountry().getName();
            getAdapter().setSelectedItem(new SelectionItem(criteria.getCountry(), criteria.getCountry().getName()));
        } else {
            getAdapter().setSelectedItem(new SelectionItem(null, getString(R.string.unspecified)));
        }

        searchBar.setText(searchText);
        searchBar.setHint(R.string.fragment_select_country_hint);
        searchBar.setSearchBarListener(this);

        filterCountries(searchText);

        return view;
    }

    @Override
    public void onQuery(String query)
    {
        // Live typing goes through the same change check as an explicit submit.
        onSubmit(query);
    }

    @Override
    protected void resetViews()
    {
        super.resetViews();

        // After this the criteria is null, so setCriteria must be called again before a new view
        // is created.
        searchText = null;
        criteria = null;
        listener = null;
    }
}
