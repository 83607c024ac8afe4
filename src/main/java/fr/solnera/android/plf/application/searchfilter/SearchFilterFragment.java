/*
 * Main search form: shows the current AdCriteria as tappable labels for location, budget, category
 * and specificity, with France and international tabs and a search button that carries a live
 * result count. Each label opens an editor screen through the base activity, passing the same
 * criteria object; subclasses override the open methods to present editors differently. Creating
 * the view, changing tabs or clearing the form redraws every label with refreshLabels and then
 * asks the ad service for a total with refreshCount, whose asynchronous answer updates the button
 * only while the fragment is still added. Criteria is defaulted lazily by getCriteria and survives
 * recreation through the saved-state bundle.
 */
package fr.solnera.android.plf.application.searchfilter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.ads.remote.AdRemoteSource;
import app.network.ad.AdService;
import app.network.ad.AdsResponse;
import app.network.callback.Callback;
import app.network.callback.Pagination;
import app.network.callback.Result;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.pricerange.PriceRangeFragment;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.specificity.SpecificityListFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.application.util.AdCriteriaHelper;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.PriceRange;
import fr.solnera.android.plf.domains.models.Region;
import fr.solnera.android.plf.domains.models.Specificity;

public class SearchFilterFragment
    extends BaseFragment {

    private static final String AD_CRITERIA = "AD_CRITERIA";
    private TextView budgetText;
    private TextView categoryText;
    /**
     * Created lazily by getCountRequest; closed on pause and dropped on resetViews.
     */
    private AdService countRequest;
    /**
     * Shared with every editor opened from here, so their edits show up on the next refreshLabels.
     * The open methods pass this field directly; it is non-null by then because onCreateView runs
     * refreshLabels, which calls getCriteria, before any click can happen.
     */
    private AdCriteria criteria;
    private TextView locationText;
    private TextView searchButton;
    /**
     * Last total received; stays at its previous value when a request fails.
     */
    private int resultCount = 0;
    private TextView specificityText;
    private RadioGroup tabGroup;

    /**
     * Tracks the navigation, then tablets get a combined results screen and other devices a plain
     * result list, both built from the same criteria.
     */
    private void openSearchResults() {
        getBaseActivity().trackNavigation("Recherche", criteria);
        if (isTablet()) {
            getBaseActivity().addFragment(CombinedSearchFragment.newInstance(this.criteria));
        } else {
            getBaseActivity().addFragment(SearchResultFragment.newInstanceFromCriteria(this.criteria));
        }
    }

    /**
     * Chooses the tablet or compact subclass from the device type.
     */
    public static SearchFilterFragment newInstance() {
        if (isTablet()) {
            return SearchFilterFragmentTablet.create();
        } else {
            return SearchFilterFragmentCompact.create();
        }
    }

    private void updateTabSelection() {
        // A non-France country checks the international tab and a null country the France tab.
        // Once the tab listener is attached, this check fires onTabChanged whenever the checked
        // tab actually changes, for example after the form is cleared.
        if (getCriteria().getCountry() != null && !getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
            this.tabGroup.check(R.id.fragment_search_tab_international);
        } else {
            this.tabGroup.check(R.id.fragment_search_tab_france);
        }
    }

    /**
     * Only a received count reaches here with countReceived true, so the plural form is used
     * even for zero results. Called with false and a count of 0, for example before the first
     * response, it shows the plain label.
     */
    private void updateSearchButton(boolean countReceived) {
        if (resultCount > 0 || countReceived) {
            // The count both picks the plural form and, formatted by FPUtils.formatNumber, fills
            // the text argument.
            searchButton.setText(getResources().getQuantityString(R.plurals.fragment_search_search, this.resultCount, FPUtils.formatNumber(this.resultCount, 0)));
        } else {
            searchButton.setText(getString(R.string.fragment_search_search));
        }
    }


    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        // Logs before the key check, so a missing key is logged as null.
        Log.d("CRITERIA", Integer.toHexString(hashCode()) + "restoring criteria " + savedInstanceState.getParcelable(AD_CRITERIA));
        // Only overwrites when the key exists, leaving any current criteria otherwise.
        if (savedInstanceState.containsKey(AD_CRITERIA)) {
            criteria = savedInstanceState.getParcelable(AD_CRITERIA);
        }
    }


    /**
     * Builds default criteria on first read, so callers never get null; after resetViews clears
     * it, the next read makes fresh defaults.
     */
    public AdCriteria getCriteria() {
        if (criteria == null) {
            criteria = AdCriteriaHelper.createDefaultCriteria();
        }
        return criteria;
    }

    /**
     * Created on first use and kept until resetViews.
     */
    public AdService getCountRequest() {
        if (countRequest == null) {
            countRequest = new AdRemoteSource();
        }
        return countRequest;
    }

    protected void openBudget() {
        getBaseActivity().addFragment(PriceRangeFragment.newInstance(criteria));
    }

    protected void openLocations() {
        // Same country rule as the tabs: any non-France country opens the country picker.
        if (getCriteria().getCountry() != null && !getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
            getBaseActivity().addFragment(CountrySelectFragment.newInstance(criteria));
        } else {
            getBaseActivity().addFragment(LocationSelectFragment.newInstance(criteria));
        }
    }

    protected void openSpecificities() {
        getBaseActivity().addFragment(SpecificityListFragment.newInstance(criteria));
    }

    protected void openCategories() {
        getBaseActivity().addFragment(CategoryFragment.newInstance(criteria));
    }

    /**
     * Index 0 is the France tab and 1 the international tab, as mapped in onCreateView.
     */
    protected void onTabChanged(int index) {
        if (index == 0) {
            AdCriteriaHelper.setFranceCountry(getCriteria());
        } else {
            AdCriteriaHelper.setInternationalCountry(getCriteria());
        }
        // Labels are redrawn first, resetting the button text before the asynchronous count
        // arrives.
        refreshLabels();
        refreshCount();
    }

    protected void refreshCount() {
        // Only the total in the response header is read. Answers that arrive after the fragment is
        // detached are dropped by the isAdded check, since resources cannot be read from a
        // detached fragment.
        getCountRequest().searchAds(getCriteria(), new Pagination(1, 1), new Callback<AdsResponse>() {
            @Override
            public void onResult(Result<AdsResponse> value) {
                if (!isAdded()) {
                    return;
                }
                // An error or a response without a header leaves the count and the button
                // untouched.
                if (value.getError() == null) {
                    AdsResponse result = value.getValue();
                    if ((result != null) && (result.getHeader() != null)) {
                        resultCount = result.getHeader().getTotalAds();
                        updateSearchButton(true);
                    }
                }
            }
        });
    }

    /**
     * Redraws every field from the current criteria, then resets the button to the plain
     * text.
     */
    protected void refreshLabels() {
        Country country = getCriteria().getCountry();
        City city = getCriteria().getCity();
        AdministrativeArea district = getCriteria().getAdministrativeArea();
        Region region = getCriteria().getRegion();
        // For a French, international or unset country, the most specific place is shown: city
        // over area over region, else unspecified. With both a region and a city set, the city
        // name appears. Any other country shows its own name.
        if (country == null
            || country.getId().equals(Country.FRANCE_ID)
            || country.getId().equals(Country.INTERNATIONAL_ID)) {

            if (city != null) {
                locationText.setText(city.getName());
            } else if (district != null) {
                locationText.setText(district.getName());
            } else if (region == null) {
                locationText.setText(R.string.unspecified);
            } else {
                locationText.setText(region.getName());
            }
        } else {
            locationText.setText(country.getName());
        }

        PriceRange priceRange = getCriteria().getPriceRange();
        // True when the chosen range is the top level, meaning its level equals the number of
        // configured ranges; with 5 ranges, level 5 gives true. A missing range or configuration
        // gives false.
        boolean isMaxRange =
            priceRange != null
                && ConfigManager.getInstance().getConfiguration() != null
                && priceRange.getLevel()
                == ConfigManager.getInstance().getConfiguration().getPriceRanges().size();
        budgetText.setText(FPUtils.formatPriceRange(getContext(), priceRange, isMaxRange));

        AdCategory category = getCriteria().getCategory();
        if (category != null) {
            categoryText.setText(category.getName());
        } else {
            categoryText.setText(R.string.unspecified);
        }

        Specificity specificity = getCriteria().getSpecificity();
        if (specificity != null) {
            specificityText.setText(specificity.getName());
        } else {
            specificityText.setText(R.string.unspecified);
        }

        updateTabSelection();
        // Passes false, so a previous positive count keeps the plural text, while a count of 0
        // shows the plain label until refreshCount answers.
        updateSearchButton(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The views below are looked up in the layout given by getLayoutRes.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        tabGroup = view.findViewById(R.id.fragment_search_tab_group);
        locationText = view.findViewById(R.id.fragment_search_localisation);
        budgetText = view.findViewById(R.id.fragment_search_budget);
        categoryText = view.findViewById(R.id.fragment_search_category);
        specificityText = view.findViewById(R.id.fragment_search_specificity);
        searchButton = view.findViewById(R.id.fragment_search_button);

        locationText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLocations();
            }
        });

        budgetText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openBudget();
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCategories();
            }
        });

        specificityText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSpecificities();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openSearchResults();
            }
        });

        // Runs before the tab listener is attached, so the tab check inside refreshLabels does not
        // trigger onTabChanged and a second count request.
        refreshLabels();
        refreshCount();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.fragment_search_tab_france:
                        onTabChanged(0);
                        return;
                    case R.id.fragment_search_tab_international:
                        onTabChanged(1);
                        return;
                    default:
                        return;
                }
            }
        });
        // Records the screen view each time the view is created.
        getBaseActivity().trackScreenView("moteur", null, null, null);
        return view;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fragment_search_menu_clear) {
            // Resets the shared criteria object, then redraws and recounts from it.
            AdCriteriaHelper.resetCriteria(getCriteria());
            refreshLabels();
            refreshCount();
        }
        // The result comes from the base class even when the clear item was handled here.
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        // Closes any pending count request while the screen is paused; nothing is closed if no
        // request was ever created.
        if (countRequest != null) {
            countRequest.close();
        }
        super.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(AD_CRITERIA, this.criteria);
        Log.d("CRITERIA", Integer.toHexString(hashCode()) + "Saving criteria " + criteria);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Drops view references and the count request; criteria is cleared too, so getCriteria
        // supplies fresh defaults the next time it is read.
        this.locationText = null;
        this.budgetText = null;
        this.categoryText = null;
        this.specificityText = null;
        this.countRequest = null;
        this.searchButton = null;
        this.tabGroup = null;
        this.criteria = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search;
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_search;
    }
}
