/*
 * Hosts a two-tab filter panel that swaps between a location picker and a specificity list inside
 * one child container, both built from the same AdCriteria. newInstance picks a variant, then
 * injects the criteria and a search listener. Criteria must be set before the view is created,
 * because selecting the initial tab reads its country. Criteria is saved to and restored from the
 * state bundle under AD_CRITERIA, while the cached screens and the listener are dropped on
 * resetViews.
 */
package fr.solnera.android.plf.application.searchfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.specificity.SpecificityListFragment;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Country;

public class SearchFilterDialog
    extends BaseFragment {

    /**
     * Bundle key under which the criteria is saved and restored.
     */
    static final String AD_CRITERIA = "AD_CRITERIA";
    private AdCriteria criteria;
    /**
     * Cached location screen, reused when the locations tab is picked again; cleared when the
     * specificities tab opens, so a later return builds a fresh one from the current criteria.
     */
    private BaseFragment locationsScreen;
    private SearchRequestListener searchListener;
    /**
     * Cached specificity screen, cleared in the same way when the locations tab opens.
     */
    private BaseFragment specificitiesScreen;

    /**
     * Replaces whatever occupies the filter container, with a fade, so only one screen is attached
     * at a time.
     */
    private void showScreen(BaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fragment_search_search_filter_container, fragment, tag).commit();
    }

    private void showLocations() {
        if (locationsScreen == null) {
            // A country that is set and is not France selects the country picker; a null country
            // or France selects the location picker.
            if (criteria.getCountry() != null && !criteria.getCountry().getId().equals(Country.FRANCE_ID)) {
                locationsScreen = CountrySelectFragment.create(criteria, true);
            } else {
                locationsScreen = LocationSelectFragment.create(criteria, true);
            }
        }
        showScreen(locationsScreen);
        // Dropping the other cache means the specificity screen is rebuilt from the criteria the
        // next time its tab is chosen.
        specificitiesScreen = null;
    }

    private void showSpecificities() {
        if (specificitiesScreen == null) {
            specificitiesScreen = SpecificityListFragment.build(criteria, true);
        }
        showScreen(specificitiesScreen);
        locationsScreen = null;
    }

    /**
     * Tablets get the large variant and other devices the compact one. Both share all behaviour
     * defined here.
     */
    private static SearchFilterDialog createDialog() {
        if (isTablet()) {
            return SearchFilterDialogLarge.create();
        } else {
            return SearchFilterDialogCompact.create();
        }
    }

    public static SearchFilterDialog newInstance(AdCriteria criteria, SearchRequestListener listener) {
        SearchFilterDialog dialog = createDialog();
        dialog.setCriteria(criteria);
        dialog.setSearchListener(listener);
        return dialog;
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);
        // Only overwrites when the key exists, so criteria injected by setCriteria is kept when
        // the bundle lacks it.
        if (savedInstanceState.containsKey(AD_CRITERIA)) {
            this.criteria = savedInstanceState.getParcelable(AD_CRITERIA);
        }
    }

    public void submitSearch() {
        // Without a listener the request is ignored and the dialog stays open.
        if (searchListener == null) {
            return;
        }
        searchListener.onSearchRequested();
        // The listener is notified before the dialog closes.
        dismiss();
    }

    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public void setSearchListener(SearchRequestListener searchListener) {
        this.searchListener = searchListener;
    }

    public int getTheme() {
        return R.style.Black50BackgroundFullscreenFromBottom;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Keeps the soft keyboard hidden when the dialog window opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            RadioGroup radioGroup = view.findViewById(R.id.fragment_search_filter_tab_group);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.fragment_search_filter_tab_locations:
                            showLocations();
                            return;
                        case R.id.fragment_search_filter_tab_spcificities:
                            showSpecificities();
                            return;
                        default:
                            return;
                    }
                }
            });
            // Checking the locations tab after the listener is attached routes through
            // onCheckedChanged, so locations is the first screen shown.
            radioGroup.check(R.id.fragment_search_filter_tab_locations);
        }
        return view;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The listener is not saved, so after recreation submitSearch does nothing until
        // setSearchListener is called again.
        outState.putParcelable(AD_CRITERIA, this.criteria);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Clears everything newInstance injected; setCriteria and setSearchListener are needed
        // again before reuse.
        this.criteria = null;
        this.specificitiesScreen = null;
        this.locationsScreen = null;
        this.searchListener = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_search_filter;
    }
}
