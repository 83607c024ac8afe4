/*
 * Lets the user pick a region, administrative area or city and writes the pick into a shared
 * AdCriteria. Without useHeaders the configuration's regions, areas and cities are searched, and
 * at least two characters are needed before anything is listed. With useHeaders the ad header's
 * counted areas and cities are shown, with a count subtitle, even for an empty query. Results are
 * grouped as regions, then areas, then cities, each under a HeaderItem title shown only when that
 * group has matches. A click toggles the pick, clears conflicting levels, falls back to a default
 * country when nothing remains, and hands control to an enclosing dialog, a listener or the back
 * stack.
 */
package fr.solnera.android.plf.application.location;

import android.os.Parcelable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.application.searchfilter.SearchFilterDialog;
import fr.solnera.android.plf.application.searchfilter.SearchFilterRefreshListener;
import fr.solnera.android.plf.application.util.AdCriteriaHelper;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.widgets.FPSearchBar;
import fr.solnera.android.plf.application.widgets.SearchBarListener;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Region;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectFragment extends BaseListFragment<LocationListAdapter> implements SearchBarListener
{
    /**
     * Saved and restored through the instance state bundle, and reset to null in resetViews.
     */
    private AdCriteria criteria;

    private String searchText;

    private SearchFilterRefreshListener listener;

    /**
     * Also saved with the instance state, so a restored fragment keeps the same source and
     * threshold.
     */
    private boolean useHeaders;

    /**
     * Shown when the non-header mode needs more search text; looked up in onCreateView and cleared
     * in resetViews.
     */
    private View mustSearchView;

    private void hideMustSearchView()
    {
        // The null check covers calls made before the view is looked up or after resetViews has
        // cleared it.
        if (mustSearchView != null) {
            mustSearchView.setVisibility(View.GONE);
        }
    }

    private static LocationSelectFragment createFragment()
    {
        if (BaseFragment.isTablet()) {
            return LocationSelectFragmentTablet.create();
        } else {
            return LocationSelectFragmentPhone.createFragment();
        }
    }

    public static LocationSelectFragment newInstance(AdCriteria criteria)
    {
        return create(criteria, false);
    }

    public static LocationSelectFragment newInstance(AdCriteria criteria, SearchFilterRefreshListener listener)
    {
        LocationSelectFragment fragment = create(criteria, false);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Both newInstance overloads pass useHeaders false; only create can request the counted mode.
     */
    public static LocationSelectFragment create(AdCriteria criteria, boolean useHeaders)
    {
        LocationSelectFragment fragment = createFragment();
        fragment.setCriteria(criteria);
        fragment.setUseHeaders(useHeaders);
        return fragment;
    }

    private void filterLocations(String pattern)
    {
        this.searchText = pattern;

        // Without headers, null text or fewer than two characters empties the list and shows the
        // prompt. For example "a" shows the prompt and "ab" searches.
        if (!useHeaders && (searchText == null || searchText.length() < 2)) {
            getAdapter().setItems(null);
            showMustSearchView();
        } else {
            hideMustSearchView();

            // In header mode there is no length threshold: one character already filters, and null
            // text shows every counted entry.
            pattern = searchText != null ? FPUtils.removeAccents(searchText).toLowerCase() : null;

            Configuration configuration = ConfigManager.getInstance().getConfiguration();
            // Returning here leaves the adapter's previous items in place while the prompt stays
            // hidden.
            if (configuration == null) {
                return;
            }

            List<Parcelable> items = new ArrayList<>();

            // Without useHeaders: the configuration's regions, areas and cities
            if (!useHeaders) {
                // The loops below iterate copies of the configuration lists.
                List<Region> regions = new ArrayList<>();
                List<SelectionItem> matchingRegions = new ArrayList<>();
                regions.addAll(configuration.getRegions());

                List<AdministrativeArea> adminAreas = new ArrayList<>();
                List<SelectionItem> matchingAdminAreas = new ArrayList<>();
                adminAreas.addAll(configuration.getAdministrativeAreas());

                List<City> cities = new ArrayList<>();
                List<SelectionItem> matchingCities = new ArrayList<>();
                cities.addAll(configuration.getCities());

                // Filtering
                for (Region region : regions) {
                    if (pattern != null && !FPUtils.removeAccents(region.getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }
                    matchingRegions.add(new SelectionItem(region, region.getName()));
                }

                // A group's header is added only when the group has at least one match, so empty
                // groups leave no stray title.
                if (!matchingRegions.isEmpty()) {
                    items.add(new HeaderItem(R.string.header_regions));
                    items.addAll(matchingRegions);
                }

                // Filtering
                for (AdministrativeArea administrativeArea : adminAreas) {
                    if (pattern != null && !FPUtils.removeAccents(administrativeArea.getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }
                    matchingAdminAreas.add(new SelectionItem(administrativeArea, administrativeArea.getName()));
                }

                if (!matchingAdminAreas.isEmpty()) {
                    items.add(new HeaderItem(R.string.header_admin_areas));
                    items.addAll(matchingAdminAreas);
                }

                // Filtering
                for (City city : cities) {
                    if (pattern != null && !FPUtils.removeAccents(city.getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }
                    matchingCities.add(new SelectionItem(city, city.getName()));
                }

                if (!matchingCities.isEmpty()) {
                    items.add(new HeaderItem(R.string.cities));
                    items.addAll(matchingCities);
                }

            }

            // With useHeaders: the counted areas and cities of the ad header
            else {
                List<Countable<AdministrativeArea>> adminAreas = new ArrayList<>();
                List<SelectionItem> matchingAdminAreas = new ArrayList<>();
                // A null area or city list counts as empty.
                if (criteria.getAdHeader().getAdministrativeAreas() != null) {
                    adminAreas.addAll(criteria.getAdHeader().getAdministrativeAreas());
                }

                List<Countable<City>> cities = new ArrayList<>();
                List<SelectionItem> matchingCities = new ArrayList<>();
                if (criteria.getAdHeader().getCities() != null) {
                    cities.addAll(criteria.getAdHeader().getCities());
                }

                // Filtering
                for (Countable<AdministrativeArea> administrativeArea : adminAreas) {
                    if (pattern != null && !FPUtils.removeAccents(administrativeArea.getElement().getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }

                    // The quantity both picks the plural form and is formatted into the count
                    // subtitle.
                    matchingAdminAreas.add(new SelectionItem(administrativeArea.getElement(), administrativeArea.getElement().getName(),
                            getResources().getQuantityString(R.plurals.selectable_item_result_count, administrativeArea.getQuantity(),
                                    administrativeArea.getQuantity())));
                }

                if (!matchingAdminAreas.isEmpty()) {
                    items.add(new HeaderItem(R.string.header_admin_areas));
                    items.addAll(matchingAdminAreas);
                }

                // Filtering
                for (Countable<City> city : cities) {
                    if (pattern != null && !FPUtils.removeAccents(city.getElement().getName()).toLowerCase().contains(pattern)) {
                        continue;
                    }
                    matchingCities.add(new SelectionItem(city.getElement(), city.getElement().getName(),
                            getResources().getQuantityString(R.plurals.selectable_item_result_count, city.getQuantity(),
                                    city.getQuantity())));
                }

                if (!matchingCities.isEmpty()) {
                    items.add(new HeaderItem(R.string.cities));
                    items.addAll(matchingCities);
                }


            }

            // Each group was built from its own match list, so the final order is always areas
            // then cities here, and regions, areas, cities in the other mode.
            getAdapter().setItems(items);
        }
    }

    private void showMustSearchView()
    {
        if (mustSearchView != null) {
            mustSearchView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void readState(Bundle savedState)
    {
        super.readState(savedState);

        // Reads back the two values onSaveInstanceState writes; the keys must stay the same in
        // both methods.
        criteria = savedState.getParcelable("AD_CRITERIA");
        useHeaders = savedState.getBoolean("USE_HEADERS");
    }

    @Override
    protected boolean shouldAddDivider()
    {
        return false;
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.fragment_select_location;
    }

    @Override
    protected LocationListAdapter createAdapter()
    {
        return new LocationListAdapter(getContext());
    }

    public void setCriteria(AdCriteria criteria)
    {
        this.criteria = criteria;
    }

    public void setListener(SearchFilterRefreshListener listener)
    {
        this.listener = listener;
    }

    public void setUseHeaders(boolean useHeaders)
    {
        this.useHeaders = useHeaders;
    }

    @Override
    public void onSubmit(String pattern)
    {
        boolean filterNeeded = false;
        if (pattern == null) {
            // A null pattern refilters only if a non-empty filter is active; otherwise unchanged
            // text is skipped.
            filterNeeded = searchText != null && !searchText.isEmpty();
        } else {
            filterNeeded = !pattern.equals(searchText);
        }

        if (filterNeeded) {
            filterLocations(pattern);
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        super.onItemClick(view, position);

        hideKeyboard(view);

        SelectionItem item = (SelectionItem) getAdapter().getFirstSelectedItem();
        if (item != null) {
            // Any location pick replaces a country choice, so the country is cleared before the
            // level-specific updates.
            criteria.setCountry(null);

            if (item.getValue() instanceof Region) {
                // Tapping the current region again deselects it and falls back to the default
                // country; picking another region replaces it.
                if (item.getValue().equals(criteria.getRegion())) {
                    criteria.setRegion(null);

                    // Switch to country in case of deselection
                    AdCriteriaHelper.setFranceCountry(criteria);
                } else {
                    criteria.setRegion((Region) item.getValue());
                }

                // A region pick always drops any area and city.
                criteria.setAdministrativeArea(null);
                criteria.setCity(null);

            } else if (item.getValue() instanceof AdministrativeArea) {
                // Tapping the current area again deselects it. In header mode the region saved
                // when the area was picked comes back. For example, with region R, picking area A
                // stores R as the old region and clears the region; tapping A again restores R, so
                // no country fallback happens.
                if (item.getValue().equals(criteria.getAdministrativeArea())) {
                    criteria.setAdministrativeArea(null);

                    if (useHeaders) {
                        criteria.setRegion(criteria.getOldRegion());
                    }

                    // Switch to country in case of deselection
                    if (criteria.getRegion() == null) {
                        AdCriteriaHelper.setFranceCountry(criteria);
                    }
                } else {
                    criteria.setAdministrativeArea((AdministrativeArea) item.getValue());

                    if (useHeaders) {
                        // Saves the current region so deselecting this area can restore it.
                        criteria.setOldRegion(criteria.getRegion());
                        criteria.setRegion(null);
                    }

                }

                criteria.setCity(null);

            } else if (item.getValue() instanceof City) {
                // Cities follow the same toggle as areas, one level down, with the old
                // administrative area as the value restored.
                if (item.getValue().equals(criteria.getCity())) {
                    criteria.setCity(null);

                    if (useHeaders) {
                        criteria.setAdministrativeArea(criteria.getOldAdministrativeArea());
                    }

                    // Switch to country in case of deselection
                    if (criteria.getAdministrativeArea() == null) {
                        AdCriteriaHelper.setFranceCountry(criteria);
                    }
                } else {
                    criteria.setCity((City) item.getValue());

                    if (useHeaders) {
                        criteria.setOldAdministrativeArea(criteria.getAdministrativeArea());
                        criteria.setAdministrativeArea(null);
                    }
                }

                // A city pick or unpick always drops the region.
                criteria.setRegion(null);
            } else {
                // A selected value of any other kind clears the whole location and falls back to
                // the default country.
                AdCriteriaHelper.clearLocation(criteria);
                AdCriteriaHelper.setFranceCountry(criteria);
            }

        } else {
            // With nothing selected, the location is cleared and the default country applies.
            AdCriteriaHelper.clearLocation(criteria);

            // Switch to country if deselected
            AdCriteriaHelper.setFranceCountry(criteria);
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

        searchText = null;

        // Preselection checks area, then city, then region, and uses the first that is set.
        if (criteria.getAdministrativeArea() != null) {
            if (!useHeaders) {
                // Without headers, the selected name becomes the search text, so the list opens on
                // matches instead of the prompt.
                searchText = criteria.getAdministrativeArea().getName();
            }
            getAdapter().setSelectedItem(new SelectionItem(criteria.getAdministrativeArea(), null));
        } else if (criteria.getCity() != null) {
            if (!useHeaders) {
                searchText = criteria.getCity().getName();
            }
            getAdapter().setSelectedItem(new SelectionItem(criteria.getCity(), null));
        } else if (criteria.getRegion() != null) {
            if (!useHeaders) {
                searchText = criteria.getRegion().getName();
            }
            getAdapter().setSelectedItem(new SelectionItem(criteria.getRegion(), null));
        }

        searchBar.setText(searchText);
        searchBar.setHint(R.string.fragment_select_location_hint);
        searchBar.setSearchBarListener(this);

        // Looked up before filterLocations so the first filter pass can show or hide the prompt.
        mustSearchView = view.findViewById(R.id.fragment_select_location_must_search_view);

        filterLocations(searchText);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Written under the keys readState reads.
        outState.putParcelable("AD_CRITERIA", criteria);
        outState.putBoolean("USE_HEADERS", useHeaders);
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

        searchText = null;
        // After this the criteria is null, so setCriteria must be called again before a new view
        // is created.
        mustSearchView = null;
        criteria = null;
        listener = null;
    }
}
