/*
 * Keeps a list child on the left and an AdViewerFragment child on the right in step. On first
 * creation the left child is a SearchResultFragment when criteria is set and an AdListFragment of
 * relatedAds when it is not. The right child is rebuilt from its saved bundle, from relatedAds and
 * selectedAdIndex, or with no ads. A page change in the viewer calls onPageSelected, which selects
 * and scrolls to the same row on the left, and a click in a ChildAdListFragment calls selectAd,
 * which moves the viewer. Each child's state is saved into a bundle of its own, and those bundles
 * become the new children's arguments.
 */
package fr.solnera.android.plf.application.searchresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.ads.OnAdPageSelectedListener;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment combines two views, one for search results (or an ad list),
 * and one for the ads preview.
 * <p>
 * It is to be used on tablets.
 */
public class CombinedSearchFragment extends BaseFragment implements OnAdPageSelectedListener {
    /**
     * The discriminating key for our criteria, in the views states.
     */
    public static final String AD_CRITERIA_BUNDLE_KEY = "AD_CRITERIA_BUNDLE_KEY";
    /**
     * The discriminating key for our ad list, in the views states.
     */
    public static final String RELATED_ADS_BUNDLE_KEY = "RELATED_ADS_BUNDLE_KEY";
    /**
     * The discriminating key for the position of the selected ad from the ad list, in the views states.
     */
    public static final String SELECTED_AD_BUNDLE_KEY = "SELECTED_AD_BUNDLE_KEY";
    /**
     * These two keys hold the left and right children's own saved bundles inside this fragment's
     * state.
     */
    private static final String RIGHT_BUNDLE = "RIGHT_BUNDLE";
    private static final String LEFT_BUNDLE = "LEFT_BUNDLE";
    /**
     * Tags of the two children in the child fragment manager; onCreateView and onSaveInstanceState
     * look the children up by them.
     */
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    public static final String PAGE_NAME_ANNONCE_LISTE = "annonce/liste";
    public static final String NATION_DIMENSION_FRANCE = "france";
    public static final String NATION_DIMENSION_INTERNATIONAL = "international";
    public static final String CONTEXT_DIMENSION_ACHAT = "achat";
    private AdCriteria criteria;
    private ArrayList<Ad> relatedAds;
    private Bundle leftState;
    private Bundle rightState;
    private int selectedAdIndex;

    private BaseFragment leftFragment;
    private AdViewerFragment rightFragment;

    public static CombinedSearchFragment newInstance(AdCriteria criteria) {
        CombinedSearchFragment fragment = new CombinedSearchFragment();
        fragment.setCriteria(criteria);
        return fragment;
    }

    /**
     * Criteria stays null here, so onCreateView builds an AdListFragment of these ads for the left
     * side.
     */
    public static CombinedSearchFragment newInstanceWithAds(ArrayList<Ad> ads, int selectedAdIndex) {
        CombinedSearchFragment fragment = new CombinedSearchFragment();
        fragment.setRelatedAds(ads);
        fragment.setSelectedAdIndex(selectedAdIndex);
        return fragment;
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);

        // Each key is checked before it is read, so a missing entry keeps the value the factory
        // method set.
        if (savedInstanceState.containsKey(AD_CRITERIA_BUNDLE_KEY)) {
            criteria = savedInstanceState.getParcelable(AD_CRITERIA_BUNDLE_KEY);
        }
        if (savedInstanceState.containsKey(RELATED_ADS_BUNDLE_KEY)) {
            relatedAds = savedInstanceState.getParcelableArrayList(RELATED_ADS_BUNDLE_KEY);
        }
        if (savedInstanceState.containsKey(SELECTED_AD_BUNDLE_KEY)) {
            selectedAdIndex = savedInstanceState.getInt(SELECTED_AD_BUNDLE_KEY);
        }
        // Either bundle is null when it was not saved; a null rightState makes onCreateView build
        // the viewer from relatedAds or from nothing.
        leftState = savedInstanceState.getBundle(LEFT_BUNDLE);
        rightState = savedInstanceState.getBundle(RIGHT_BUNDLE);

    }

    /**
     * Adds an additional list of ads to the viewer on the right.
     *
     * @param ads the ads to add.
     */
    public void setRightAds(List<Ad> ads) {
        // Needs rightFragment to be set, which happens in onCreateView; resetViews clears it
        // again.
        rightFragment.appendAds(ads);
    }

    /**
     * Selects the specified ad in the viewer on the right, if there is one.
     *
     * @param position the position of the ad.
     */
    public void selectAd(int position) {
        // The instanceof test is false while rightFragment is null, so nothing happens before
        // onCreateView or after resetViews.
        if (rightFragment instanceof AdViewerFragment) {
            rightFragment.getViewPager()
                                              .setCurrentItem(position, true);
        }
    }

    /**
     * Disables the restoration of the ad viewer's state.
     */
    public void refresh() {
        // Like setRightAds, this needs a viewer created in onCreateView.
        rightFragment.disableRestore();
    }

    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public void setRelatedAds(ArrayList<Ad> relatedAds) {
        this.relatedAds = relatedAds;
    }

    public void setSelectedAdIndex(int selectedAdIndex) {
        this.selectedAdIndex = selectedAdIndex;
    }

    @Override
    public void onPageSelected(int page) {
        RecyclerView recyclerView;

        // The viewer page doubles as the list row, so both children must hold the ads in the same
        // order. For example, page 3 selects item 3 and scrolls the left list to row 3. Any other
        // kind of left child returns without changing anything.
        if (leftFragment instanceof AdListFragment) {
            ((AdListFragment) leftFragment).getAdapter()
                                           .setSelectedItem(((AdListFragment) leftFragment).getAdapter()
                                                                                           .getItem(page));
            recyclerView = ((AdListFragment) leftFragment).getRecyclerView();
        } else if (leftFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) leftFragment).getAdapter()
                                                 .setSelectedItem(((SearchResultFragment) leftFragment).getAdapter()
                                                                                                       .getItem(page));
            recyclerView = ((SearchResultFragment) leftFragment).getRecyclerView();
        } else {
            return;
        }

        recyclerView.smoothScrollToPosition(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        super.onDestroyView();
        // No child tagged LEFT means the children must be built and added here. Otherwise the
        // child fragment manager already holds them, and only the fields are filled in again from
        // the tags.
        if (getChildFragmentManager().findFragmentByTag(LEFT) == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (criteria != null) {
                leftFragment = SearchResultFragment.newInstanceFromCriteria(criteria);
            } else {
                leftFragment = AdListFragment.newInstance(relatedAds, criteria);
            }
            // The left child's saved bundle, or null, becomes its arguments.
            leftFragment.setArguments(leftState);
            fragmentTransaction.replace(R.id.fragment_combined_search_result_left,
                                                 leftFragment,
                                                 LEFT);
            if (rightState != null) {
                rightFragment = AdViewerFragment.createFragment();
                // A saved viewer state takes priority over relatedAds and the selected index.
                rightFragment.setArguments(rightState);

            } else if (relatedAds != null) {
                rightFragment = AdViewerFragment.newInstance(relatedAds, selectedAdIndex, criteria);
            } else {
                // With neither a saved state nor related ads, the viewer starts with a null list
                // and index -1.
                rightFragment = AdViewerFragment.newInstance(null, -1, criteria);
            }
            if (rightFragment != null) {
                fragmentTransaction.replace(R.id.fragment_combined_search_result_right,
                                                     rightFragment,
                                                     RIGHT);
            }
            // commit() schedules the transaction, so the children are attached after this method
            // returns rather than at once.
            fragmentTransaction.commit();
        } else {
            leftFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(LEFT);
            // This is null if no child tagged RIGHT exists, and the check below allows for that.
            rightFragment = (AdViewerFragment) getChildFragmentManager().findFragmentByTag(RIGHT);
        }

        if (rightFragment != null) {
            // Set on both paths because the field may hold a newly created or newly looked-up
            // viewer after each view creation.
            rightFragment.setPageListener(this);
        }
        // The France dimension applies when criteria is null, has no country, or its country id
        // equals Country.FRANCE_ID, and the international dimension applies to any other country.
        if (criteria == null || criteria.getCountry() == null || criteria.getCountry()
                                                                         .getId()
                                                                         .equals(Country.FRANCE_ID)) {
            getBaseActivity().trackScreenView(PAGE_NAME_ANNONCE_LISTE,
                    CONTEXT_DIMENSION_ACHAT,
                    NATION_DIMENSION_FRANCE,
                    null);
        } else {
            getBaseActivity().trackScreenView(PAGE_NAME_ANNONCE_LISTE,
                    CONTEXT_DIMENSION_ACHAT,
                    NATION_DIMENSION_INTERNATIONAL,
                    null);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (criteria != null) {
            outState.putParcelable(AD_CRITERIA_BUNDLE_KEY, criteria);
        }
        if (relatedAds != null) {
            outState.putParcelableArrayList(RELATED_ADS_BUNDLE_KEY, relatedAds);
        }
        // Each child writes its state into a new bundle. readState reads these back as leftState
        // and rightState, and onCreateView uses them only when no LEFT child is found.
        Fragment left = getChildFragmentManager().findFragmentByTag(LEFT);
        Fragment right = getChildFragmentManager().findFragmentByTag(RIGHT);
        if (left != null) {
            Bundle leftBundle = new Bundle();
            left.onSaveInstanceState(leftBundle);
            outState.putBundle(LEFT_BUNDLE, leftBundle);
        }
        if (right != null) {
            Bundle rightBundle = new Bundle();
            right.onSaveInstanceState(rightBundle);
            outState.putBundle(RIGHT_BUNDLE, rightBundle);
        }
        // The index is always written, and readState reads it back because the key is then
        // present.
        outState.putInt(SELECTED_AD_BUNDLE_KEY, selectedAdIndex);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // After this, setRightAds and refresh need another onCreateView to set rightFragment
        // again.
        criteria = null;
        relatedAds = null;
        leftState = null;
        rightState = null;
        leftFragment = null;
        rightFragment = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_combined_search_result;
    }
}
