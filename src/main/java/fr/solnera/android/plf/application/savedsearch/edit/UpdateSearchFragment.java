/*
 * Edits the criteria of one saved search. It shows location, budget, category and specificity
 * labels, opens a separate choice screen on the activity when one is tapped, and switches the
 * country between France and international through a tab group. Every read goes through
 * getCriteria, so a search must be set by newInstanceWithSearch, setSavedSearch or restored state
 * before the view is created. Saving sends the id, criteria and notification type to the
 * saved-search repository. Success marks the search changed and clears the back stack; failure
 * keeps the editor open and shows a message.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.pricerange.PriceRangeFragment;
import fr.solnera.android.plf.application.specificity.SpecificityListFragment;
import fr.solnera.android.plf.application.util.AdCriteriaHelper;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.PriceRange;
import fr.solnera.android.plf.domains.models.Region;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.Specificity;
import app.network.ad.AdService;
import app.network.callback.Callback;
import app.network.callback.Result;

public class UpdateSearchFragment extends BaseFragment {

    private RadioGroup tabGroup;
    private TextView localisationView;
    private TextView budgetView;
    private TextView categoryView;
    private TextView specificityView;

    private AdService request;

    private SavedSearch savedSearch;
    /**
     * Set when a save starts, and written to the instance state under MUST_RELOAD_BUNDLE_KEY.
     */
    private boolean mustReload;

    public static UpdateSearchFragment createFragment() {
        // The subclass is chosen by isTablet(); newInstanceWithSearch then attaches the search.
        return isTablet() ? SavedSearchEditFragment.newInstance() : BasicUpdateSearchFragment.newInstance();
    }

    public static UpdateSearchFragment newInstanceWithSearch(SavedSearch search) {
        UpdateSearchFragment fragment = createFragment();
        fragment.setSavedSearch(search);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_update;
    }

    /**
     * 0 selects France; any other index selects international. Labels are refreshed because the
     * location text depends on the country.
     */
    private void applyCountryTab(int index) {
        if (index == 0) {
            AdCriteriaHelper.setFranceCountry(getCriteria());
        } else {
            AdCriteriaHelper.setInternationalCountry(getCriteria());
        }
        refreshLabels();
    }

    private void checkCountryTab() {
        // A missing country counts as France, matching refreshLabels and the picker chosen by
        // showLocationChoice.
        if (getCriteria().getCountry() == null || getCriteria().getCountry().getId().equals(Country.FRANCE_ID))
            tabGroup.check(R.id.fragment_search_tab_france);
        else tabGroup.check(R.id.fragment_search_tab_international);
    }

    @Override
    protected void readState(Bundle bundle) {
        super.readState(bundle);

        // Restores the search written by onSaveInstanceState; without the key, the field keeps any
        // search set earlier.
        if (bundle.containsKey("SAVED_SEARCH")) {
            savedSearch = bundle.getParcelable("SAVED_SEARCH");
        }
    }

    public AdCriteria getCriteria() {
        return getSavedSearch().getCriteria();
    }

    public SavedSearch getSavedSearch() {
        return savedSearch;
    }

    public void showPriceRangeChoice() {
        getBaseActivity().addFragment(PriceRangeFragment.newInstance(getSavedSearch().getCriteria()));
    }

    public void showLocationChoice() {
        // France or no country opens the location picker; any other country opens the country
        // picker.
        if (getCriteria().getCountry() == null || getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
            getBaseActivity().addFragment(LocationSelectFragment.newInstance(getSavedSearch().getCriteria()));
        } else {
            getBaseActivity().addFragment(CountrySelectFragment.newInstance(getSavedSearch().getCriteria()));
        }
    }

    public void saveSearch() {
        // The flag and loader are set before the request starts; its callback may arrive after
        // this fragment is gone.
        mustReload = true;
        showLoader();
        SavedSearchRepository.getInstance().updateSearch(getSavedSearch().getId(), getSavedSearch().getCriteria(), getSavedSearch().getNotificationType(), new Callback<SavedSearch>() {
            @Override
            public void onResult(Result<SavedSearch> result) {
                // A success marks the search changed and goes back, unless the user has already
                // left the editor.
                if (saveFailed(result)) return;
                savedSearch.setChanged(true);
                if (!isDestroyed()) getBaseActivity().clearBackStack();
            }
        });
    }

    /** A failed save keeps the editor open with its edits, and says so. True when it failed. */
    protected boolean saveFailed(Result<SavedSearch> result) {
        // A null error means success, so the caller goes on.
        if (result.getError() == null) return false;
        hideLoader();
        // The context can be null once the fragment is detached, and then the toast is skipped.
        if (getContext() != null) Toast.makeText(getContext(), R.string.network_error_retry, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void showSpecificityChoice() {
        getBaseActivity().addFragment(SpecificityListFragment.newInstance(getSavedSearch().getCriteria()));
    }

    public void showCategoryChoice() {
        getBaseActivity().addFragment(CategoryFragment.newInstance(getSavedSearch().getCriteria()));
    }

    protected void refreshLabels() {

        Country country = getCriteria().getCountry();
        City city = getCriteria().getCity();
        AdministrativeArea area = getCriteria().getAdministrativeArea();
        Region region = getCriteria().getRegion();

        // A foreign country shows its own name; otherwise the most precise known place is shown
        if (country == null || country.getId().equals(Country.FRANCE_ID) || country.getId().equals(Country.INTERNATIONAL_ID)) {
            // Example: France with no city but with an area and a region shows the area name.
            if (city != null)
                localisationView.setText(city.getName());
            else if (area != null)
                localisationView.setText(area.getName());
            else if (region != null)
                localisationView.setText(region.getName());
            else
                localisationView.setText(R.string.unspecified);
        } else {
            localisationView.setText(country.getName());
        }

        PriceRange priceRange = getCriteria().getPriceRange();
        // The last level is flagged: with 6 configured ranges, level 6 sets isMaxRange and level 5
        // does not. A null range is never flagged.
        boolean isMaxRange = priceRange != null && priceRange.getLevel() == ConfigManager.getInstance().getConfiguration().getPriceRanges().size();
        budgetView.setText(FPUtils.formatPriceRange(getContext(), priceRange, isMaxRange));

        AdCategory category = getCriteria().getCategory();
        if (category != null) categoryView.setText(category.getName());
        else categoryView.setText(R.string.unspecified);

        Specificity specificity = getCriteria().getSpecificity();
        if (specificity != null) specificityView.setText(specificity.getName());
        else specificityView.setText(R.string.unspecified);

        // Keeps the radio tab in step with the country just shown.
        checkCountryTab();
    }

    public void setSavedSearch(SavedSearch search) {
        savedSearch = search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        tabGroup = v.findViewById(R.id.fragment_search_tab_group);
        localisationView = v.findViewById(R.id.fragment_search_localisation);
        budgetView = v.findViewById(R.id.fragment_search_budget);
        categoryView = v.findViewById(R.id.fragment_search_category);
        specificityView = v.findViewById(R.id.fragment_search_specificity);
        TextView searchButton = v.findViewById(R.id.fragment_search_button);

        localisationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationChoice();
            }
        });

        budgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceRangeChoice();
            }
        });

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryChoice();
            }
        });

        specificityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecificityChoice();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSearch();
            }
        });

        // The labels are filled before the tab listener is attached, so setting the tab here from
        // the stored country does not run applyCountryTab on the criteria.
        refreshLabels();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other id matches neither case and changes nothing.
                switch (checkedId) {
                    case R.id.fragment_search_tab_france:
                        applyCountryTab(0);
                        break;
                    case R.id.fragment_search_tab_international:
                        applyCountryTab(1);
                        break;
                }
            }
        });

        return v;
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_update_search;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fragment_update_search_save)
            saveSearch();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Log.d("UpdateSearchFragment", "paused this : " + this);
        // A held request is closed when the fragment pauses.
        if (request != null) {
            Log.d("UpdateSearchFragment", "canceled this : " + this);
            request.close();

        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that readState checks when the fragment is recreated.
        outState.putParcelable("SAVED_SEARCH", getSavedSearch());
        outState.putBoolean("MUST_RELOAD_BUNDLE_KEY", mustReload);
    }
}
