/*
 * Lets the user pick one price range, or none, for an AdCriteria, from the ranges in the app
 * configuration. The factories choose the tablet or phone subclass and store the criteria and an
 * optional refresh listener. On the first view creation, while the adapter is empty,
 * loadPriceRanges fills the rows in configuration order after an "unspecified" row, and preselects
 * the criteria's range by its level. A click writes the chosen range into the same AdCriteria
 * instance, then refreshes through the listener or pops the back stack. The criteria is saved and
 * restored under "AD_CRITERIA".
 */
package fr.solnera.android.plf.application.pricerange;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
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
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.PriceRange;

import java.util.ArrayList;
import java.util.List;

public class PriceRangeFragment extends BaseListFragment<SimpleSelectionAdapter> {
    private AdCriteria criteria;
    private SearchFilterRefreshListener criteriaListener;

    public static PriceRangeFragment newInstance(AdCriteria criteria) {
        var selection = createForDevice();
        selection.setCriteria(criteria);

        return selection;
    }

    public static PriceRangeFragment newInstanceWithListener(AdCriteria criteria,
                                                             SearchFilterRefreshListener criteriaListener) {
        var selection = createForDevice();
        selection.setCriteria(criteria);
        selection.setCriteriaListener(criteriaListener);

        return selection;
    }

    /**
     * BaseFragment.isTablet decides the subclass: tablets get PriceRangeFragmentAlternate, other
     * devices PriceRangeFragmentStandard.
     */
    private static PriceRangeFragment createForDevice() {
        if (BaseFragment.isTablet()) {
            return PriceRangeFragmentAlternate.create();
        } else {
            return PriceRangeFragmentStandard.create();
        }
    }

    /**
     * Unlike the category list, rows keep the configuration's order and are not sorted.
     */
    private void loadPriceRanges() {
        var priceRanges = ConfigManager.getInstance().getConfiguration().getPriceRanges();

        // We need to create a list to inject into the RecyclerView adapter.
        // The selection with no "priceRange" selected will be first.
        List<Parcelable> selectableItemList = new ArrayList<>();
        SelectionItem allItems = new SelectionItem(null, getContext().getString(R.string.unspecified));
        selectableItemList.add(allItems);

        // A null configuration list leaves only the "unspecified" row.
        if (priceRanges != null) {
            for (int i = 0; i < priceRanges.size(); i++) {
                // The last argument is true for the range whose level equals the number of ranges.
                // With four ranges, only the level-4 range gets true.
                var value = FPUtils.formatPriceRange(getContext(), priceRanges.get(i), priceRanges.get(i).getLevel() == priceRanges.size());
                selectableItemList.add(new SelectionItem(priceRanges.get(i), value));
            }
        }

        getAdapter().addItems(selectableItemList);

        // Try to know if a "priceRange" is selected and search its position in the list.
        if (criteria.getPriceRange() != null) {
            // Selects by index equal to the range's level, which needs levels to match row
            // positions: row 0 is "unspecified", so a level-2 range must sit at index 2. A level
            // larger than the number of ranges throws IndexOutOfBoundsException.
            getAdapter().setSelectedItem(selectableItemList.get(criteria.getPriceRange().getLevel()));
        } else {
            getAdapter().setSelectedItem(getAdapter().getItem(0));
        }
    }

    @Override
    protected void readState(Bundle state) {
        super.readState(state);

        // The stored criteria is replaced only when the key exists, keeping a value given through
        // setCriteria otherwise.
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

        var selectedItem = (SelectionItem) getAdapter().getFirstSelectedItem();
        // Logs the identity hashes of this fragment and of the criteria before and after the
        // update, showing which AdCriteria instance a click changes.
        Log.d("CRITERIA", Integer.toHexString(this.hashCode()) + "pause criteria " + Integer.toHexString(criteria.hashCode()) + " " + criteria);
        // A null value means the "unspecified" row, so the price range is cleared.
        if (selectedItem != null && selectedItem.getValue() != null) {
            criteria.setPriceRange((PriceRange) selectedItem.getValue());
        } else {
            criteria.setPriceRange(null);
        }
        Log.d("CRITERIA", Integer.toHexString(this.hashCode()) + "pause criteria " + Integer.toHexString(criteria.hashCode()) + " " + criteria);

        // With a listener the picker stays open and the owner refreshes; without one the screen is
        // closed.
        if (criteriaListener != null) {
            criteriaListener.refresh();
        } else {
            getBaseActivity().popBackStackWithAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = super.onCreateView(inflater, container, savedInstanceState);

        // Loads priceRanges only the first time.
        // On other call the adapter is already populated.
        if (getAdapter().getItems() == null || getAdapter().getItems().size() == 0) {
            loadPriceRanges();
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("AD_CRITERIA", criteria);
    }

    @Override
    protected void resetViews() {
        super.resetViews();

        // After this, criteria is null until setCriteria or readState sets it again, and
        // onItemClick and loadPriceRanges need it.
        criteria = null;
        criteriaListener = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_simple_list;
    }
}
