/*
 * Lets the user pick one ad category, or none, for an AdCriteria, from the categories in the app
 * configuration. The factories choose the tablet or phone subclass, then store the criteria and an
 * optional refresh listener on it. Every onCreateView rebuilds the rows through loadCategories and
 * preselects the criteria's current category. A click writes the chosen category into that same
 * AdCriteria instance, then either asks the listener to refresh or pops the back stack. The
 * criteria is written to the saved state under "AD_CRITERIA" and read back in readState.
 */
package fr.solnera.android.plf.application.category;

import android.os.Parcelable;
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
import fr.solnera.android.plf.application.searchfilter.SearchFilterRefreshListener;
import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.AdCriteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryFragment extends BaseListFragment<SimpleSelectionAdapter> {
    private AdCriteria criteria;
    private SearchFilterRefreshListener criteriaListener;

    /**
     * Without a listener, a row click closes the screen through popBackStackWithAd instead of
     * refreshing in place.
     */
    public static CategoryFragment newInstance(AdCriteria criteria) {
        var selection = createForDevice();
        selection.setCriteria(criteria);

        return selection;
    }

    /**
     * With a listener, a click only updates the criteria and calls refresh, so the picker stays on
     * screen.
     */
    public static CategoryFragment newInstanceWithListener(AdCriteria criteria,
                                                           SearchFilterRefreshListener criteriaListener) {
        var selection = createForDevice();
        selection.setCriteria(criteria);
        selection.setCriteriaListener(criteriaListener);

        return selection;
    }

    /**
     * BaseFragment.isTablet decides the subclass: tablets get CategoryFragmentAlternate, other
     * devices CategoryFragmentStandard.
     */
    private static CategoryFragment createForDevice() {
        if (BaseFragment.isTablet()) {
            return CategoryFragmentAlternate.create();
        } else {
            return CategoryFragmentStandard.create();
        }
    }

    /**
     * Builds one SelectionItem per configured category, with the category as value and its name as
     * title, then sorts the rows by title. For categories "Cars" and "Boats" the result is
     * ["Unspecified", "Boats", "Cars"].
     */
    private void loadCategories() {
        var adCategories = ConfigManager.getInstance().getConfiguration().getAdCategories();
        List<Parcelable> list = new ArrayList<>();

        for (var adCategory : adCategories) {
            String name = adCategory.getName();
            list.add(new SelectionItem(adCategory, name));
        }

        // Sort the list.
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return ((SelectionItem) first).getTitle().compareTo(((SelectionItem) second).getTitle());
            }
        });

        // The "unspecified" row has a null value and is inserted after sorting, so it stays at
        // index 0 whatever its text.
        SelectionItem allCategory = new SelectionItem(null, getContext().getString(R.string.unspecified));
        list.add(0, allCategory);

        getAdapter().setItems(list);

        // criteria must be set, through a factory or readState, before the view is created. The
        // search starts at 1 because row 0 has a null value. If no row's value equals the
        // criteria's category, this method selects no row.
        if (criteria.getCategory() != null) {
            for (int i = 1; i < list.size(); i++) {
                if (((SelectionItem) list.get(i)).getValue().equals(criteria.getCategory())) {
                    getAdapter().setSelectedItem(getAdapter().getItem(i));
                    break;
                }
            }
        } else {
            getAdapter().setSelectedItem(getAdapter().getItem(0));
        }
    }

    @Override
    protected void readState(Bundle state) {
        super.readState(state);

        // The stored criteria is replaced only when the key exists, so a value given through
        // setCriteria survives a bundle without it.
        if (state.containsKey("AD_CRITERIA")) {
            criteria = state.getParcelable("AD_CRITERIA");
        }
    }

    @Override
    protected SimpleSelectionAdapter createAdapter() {
        return new SimpleSelectionAdapter(getContext());
    }

    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public void setCriteriaListener(SearchFilterRefreshListener criteriaListener) {
        this.criteriaListener = criteriaListener;
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // A null value means the "unspecified" row, so the category is cleared rather than set.
        var selectedItem = (SelectionItem) getAdapter().getFirstSelectedItem();
        if (selectedItem != null && selectedItem.getValue() != null) {
            criteria.setCategory((AdCategory) selectedItem.getValue());
        } else {
            criteria.setCategory(null);
        }

        if (criteriaListener != null) {
            criteriaListener.refresh();
        } else {
            getBaseActivity().popBackStackWithAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs on every view creation; the list replaces the rows a restored adapter holds.
        loadCategories();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("AD_CRITERIA", criteria);
    }

    /**
     * Clears criteria and listener too, so onItemClick and loadCategories need a fresh setCriteria
     * or restored state before they run again.
     */
    @Override
    protected void resetViews() {
        super.resetViews();

        criteria = null;
        criteriaListener = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_simple_list;
    }
}
