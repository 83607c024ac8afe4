/*
 * Shows a single-choice list of specificities for an AdCriteria, with a leading unspecified row,
 * and writes the choice back into the criteria. The factories pick a tablet or phone subclass and
 * set the criteria and the row source on fields. Each onCreateView rebuilds the rows from either
 * the configuration or the criteria's ad header and selects the criteria's current value. A click
 * then updates the criteria and hands off to a parent SearchFilterDialog, else to a refresh
 * listener, else to the activity's back stack.
 */
package fr.solnera.android.plf.application.specificity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.application.list.SimpleSelectionAdapter;
import fr.solnera.android.plf.application.searchfilter.SearchFilterDialog;
import fr.solnera.android.plf.application.searchfilter.SearchFilterRefreshListener;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Specificity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpecificityListFragment extends BaseListFragment<SimpleSelectionAdapter>
{

    /**
     * Chooses the row source: false reads the configuration, true reads the criteria's ad header,
     * with result counts.
     */
    private boolean fromAdHeader;
    /**
     * Used on click only when the parent fragment is not a SearchFilterDialog.
     */
    private SearchFilterRefreshListener listener;
    /**
     * Must be set before the view is created, because loadSpecificities and onItemClick both
     * dereference it.
     */
    private AdCriteria criteria;

    private static SpecificityListFragment create()
    {

        if (BaseFragment.isTablet()) return TabletSpecificityFragment.newInstance();
        return PhoneSpecificityFragment.newInstance();

    }

    public static SpecificityListFragment newInstance(AdCriteria criteria)
    {
        return build(criteria, false);
    }

    public static SpecificityListFragment newInstanceWithListener(AdCriteria criteria,
                                                                  SearchFilterRefreshListener listener)
    {

        SpecificityListFragment fragment = build(criteria, false);
        fragment.setListener(listener);
        return fragment;

    }

    /**
     * The values are set on fields after construction, not in fragment arguments. Of the three,
     * criteria and fromAdHeader are written by onSaveInstanceState.
     */
    public static SpecificityListFragment build(AdCriteria criteria, boolean fromAdHeader)
    {

        SpecificityListFragment fragment = create();
        fragment.setCriteria(criteria);
        fragment.setFromAdHeader(fromAdHeader);
        return fragment;

    }

    private void loadSpecificities()
    {

        ConfigManager configManager = ConfigManager.getInstance();

        List<SelectionItem> items = new ArrayList<>();

        if (!fromAdHeader)
        {
            // get specificities from Config Manager
            Collection<Specificity> specificities = configManager.getConfiguration().getSpecificities();

            if (specificities != null)
            {
                for (Specificity specificity : specificities)
                {

                    // The specificity's name becomes the row title that the sort below uses.
                    items.add(new SelectionItem<>(specificity, specificity.getName()));

                }
            }
        }
        else
        {
            // get specificities from AdHeader Model, with their result counts
            Collection<Countable<Specificity>> specificityCounts = criteria.getAdHeader().getSpecificities();
            if (specificityCounts != null)
            {
                for (Countable<Specificity> specificity : specificityCounts)
                {

                    // The quantity is passed twice: once to pick the plural form and once as the
                    // format argument.
                    items.add(new SelectionItem<>(specificity.getElement(),
                            specificity.getElement().getName(),
                            getResources().getQuantityString(R.plurals.selectable_item_result_count,
                                    specificity.getQuantity(),
                                    specificity.getQuantity())));

                }
            }
        }

        // sort
        Collections.sort(items, new Comparator<SelectionItem>()
        {
            @Override
            public int compare(SelectionItem lhs, SelectionItem rhs)
            {
                // Rows are ordered by comparing their titles with compareTo.
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });

        // Inserted after sorting so the unspecified row stays first; its null value stands for no
        // specificity.
        items.add(0, new SelectionItem(null, getContext().getString(R.string.unspecified)));

        // add items
        getAdapter().setItems(items);

        // select the criteria's specificity, or the unspecified item
        if (criteria.getSpecificity() != null)
        {
            // The loop starts at 1 because index 0 holds a null value and calling equals on it
            // would throw. Index i here matches adapter index i, as setItems replaces the rows.
            for (int i = 1; i < items.size(); i++)
            {
                // If no row matches, the loop ends without touching the selection, so the adapter
                // keeps whatever it held before.
                if (items.get(i).getValue().equals(criteria.getSpecificity()))
                {
                    // setSelectedItem replaces the whole selection, so only this row is selected.
                    getAdapter().setSelectedItem(getAdapter().getItem(i));
                    return;
                }
            }

        }
        else
        {
            // With no specificity in the criteria, the unspecified row at index 0 is selected.
            getAdapter().setSelectedItem(getAdapter().getItem(0));
        }
    }

    @Override
    protected void readState(Bundle bundle)
    {
        super.readState(bundle);
        // The criteria is overwritten only when the key is present, so one set through build
        // survives a Bundle that lacks it.
        if (bundle.containsKey("AD_CRITERIA"))
        {
            criteria = bundle.getParcelable("AD_CRITERIA");
        }
        // The current value is the default, so a Bundle without this key leaves the factory's
        // value in place.
        fromAdHeader = bundle.getBoolean("FROM_AD_HEADER", fromAdHeader);
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_simple_list;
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

    public void setFromAdHeader(boolean fromAdHeader)
    {
        this.fromAdHeader = fromAdHeader;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // SelectableAdapter has already toggled the selection, so the first selected item is the
        // row just chosen, or null when nothing remains selected.
        super.onItemClick(view, position);

        SelectionItem<Specificity> specificity = (SelectionItem<Specificity>) getAdapter().getFirstSelectedItem();

        // A missing selection and the unspecified row both clear the criteria's specificity.
        if (specificity != null && specificity.getValue() != null)
        {
            criteria.setSpecificity(specificity.getValue());
        }
        else
        {
            criteria.setSpecificity(null);
        }

        // A parent SearchFilterDialog takes precedence over the listener; the back stack is used
        // only when neither applies.
        if (getParentFragment() != null && getParentFragment() instanceof SearchFilterDialog)
        {
            ((SearchFilterDialog) getParentFragment()).submitSearch();
        }
        else if (listener != null)
        {
            listener.refresh();
        }
        else
        {
            getBaseActivity().popBackStackWithAd();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has created or restored the adapter, so the rows and
        // selection here come from the criteria and the source and replace any restored items.
        loadSpecificities();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys match the ones readState checks.
        outState.putParcelable("AD_CRITERIA", criteria);
        outState.putBoolean("FROM_AD_HEADER", fromAdHeader);
    }

    @Override
    protected void resetViews()
    {
        super.resetViews();
        // After this, criteria must be set again, through setCriteria or readState, before the
        // next view is created.
        criteria = null;
        listener = null;
    }




}
