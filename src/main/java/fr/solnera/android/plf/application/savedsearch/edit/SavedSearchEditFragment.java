/*
 * Edits an existing saved search while it sits inside one of two parent containers, a
 * CombinedSearchResultFragment or a SavedSearchNoListResultFragment. Each picker (price range,
 * location or country, specificity, category) opens in the parent's right-hand pane and gets the
 * saved search's criteria plus this fragment as its refresh listener. A picker's change comes back
 * through refresh(), which redraws the labels and closes that pane. Every action first checks the
 * parent type and does nothing under any other parent. Saving shows a loader and sends the update
 * to the repository; on success it marks the search changed, tidies the parent and asks the
 * navigator to refresh saved searches.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import app.network.callback.Callback;
import app.network.callback.Result;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.pricerange.PriceRangeFragment;
import fr.solnera.android.plf.application.searchfilter.SearchFilterRefreshListener;
import fr.solnera.android.plf.application.specificity.SpecificityListFragment;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.SavedSearch;

public class SavedSearchEditFragment extends UpdateSearchFragment implements SearchFilterRefreshListener {

    public static SavedSearchEditFragment newInstance() {
        return new SavedSearchEditFragment();
    }

    @Override
    public void showPriceRangeChoice() {
        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).showRightFragment(PriceRangeFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
            ((SavedSearchNoListResultFragment) getParentFragment()).showRightFragment(PriceRangeFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        }
    }

    @Override
    public void showLocationChoice() {
        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            // A null country or the France ID opens the location picker, and any other country
            // opens the country picker. The check reads getCriteria(), while the picker is handed
            // getSavedSearch().getCriteria().
            if (getCriteria().getCountry() == null || getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
                ((CombinedSearchResultFragment) getParentFragment()).showRightFragment(LocationSelectFragment.newInstance(getSavedSearch().getCriteria(), this));
            } else {
                ((CombinedSearchResultFragment) getParentFragment()).showRightFragment(CountrySelectFragment.newInstance(getSavedSearch().getCriteria(), this));
            }
        } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
            if (getCriteria().getCountry() == null || getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
                ((SavedSearchNoListResultFragment) getParentFragment()).showRightFragment(LocationSelectFragment.newInstance(getSavedSearch().getCriteria(), this));
            } else {
                ((SavedSearchNoListResultFragment) getParentFragment()).showRightFragment(CountrySelectFragment.newInstance(getSavedSearch().getCriteria(), this));
            }
        }
    }

    @Override
    public void saveSearch() {
        showLoader();
        // Sends the search's id, criteria and notification type together. Everything after this
        // runs later, in the callback.
        SavedSearchRepository.getInstance().updateSearch(getSavedSearch().getId(), getSavedSearch().getCriteria(), getSavedSearch().getNotificationType(), new Callback<SavedSearch>() {
            @Override
            public void onResult(Result<SavedSearch> result) {
                // When saveFailed reports a failure, the method stops here. The search is then not
                // marked changed, and no pane, list or navigator is touched.
                if (saveFailed(result)) return;
                // The search is marked changed before the parent-specific cleanup, so it is set
                // even under an unknown parent.
                getSavedSearch().setChanged(true);
                // Inside the combined layout the editor stays on screen. Only the right pane is
                // closed, and the result list is reloaded and unselected.
                if (getParentFragment() instanceof CombinedSearchResultFragment) {
                    // remove right fragment
                    if (((CombinedSearchResultFragment) getParentFragment()).getRightFragment() != null) {
                        ((CombinedSearchResultFragment) getParentFragment()).removeRightFragment();
                    }
                    // reload list
                    ((CombinedSearchResultFragment) getParentFragment()).getListFragment().loadInitialData();
                    // clear selected entry in middle fragment
                    ((CombinedSearchResultFragment) getParentFragment()).clearListSelection();
                } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
                    // Under the list-less parent the right pane is closed first, then the parent
                    // container itself.
                    if (((SavedSearchNoListResultFragment) getParentFragment()).getRightFragment() != null) {
                        ((SavedSearchNoListResultFragment) getParentFragment()).removeRightFragment();
                    }
                    ((SavedSearchNoListResultFragment) getParentFragment()).closeParent();
                } else {
                    // Under any other parent the method returns here, so the navigator refresh
                    // below runs only for the two known parents.
                    return;
                }
                getBaseActivity().getNavigator().refreshSavedSearches();
            }
        });
    }

    @Override
    public void showSpecificityChoice() {
        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).showRightFragment(SpecificityListFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
            ((SavedSearchNoListResultFragment) getParentFragment()).showRightFragment(SpecificityListFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        }
    }

    @Override
    public void showCategoryChoice() {
        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).showRightFragment(CategoryFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
            ((SavedSearchNoListResultFragment) getParentFragment()).showRightFragment(CategoryFragment.newInstanceWithListener(getSavedSearch().getCriteria(), this));
        }
    }

    @Override
    public void refresh() {
        // Reached when a picker reports a change. The keyboard is hidden and the labels are
        // redrawn before the picker's pane is removed. Unlike saveSearch(), this removes the right
        // pane without first checking that one exists.
        hideKeyboard(getView());
        refreshLabels();

        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).removeRightFragment();
        } else if (getParentFragment() instanceof SavedSearchNoListResultFragment) {
            ((SavedSearchNoListResultFragment) getParentFragment()).removeRightFragment();
        }
    }
}
