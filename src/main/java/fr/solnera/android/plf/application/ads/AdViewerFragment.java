package fr.solnera.android.plf.application.ads;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.AdsResponse;
import app.network.ad.AdService;
import app.ads.remote.AdRemoteSource;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment paging through a list of ads.
 */
public class AdViewerFragment extends BaseFragment {

    /**
     * Saved state of each page fragment, keyed by page position. It is filled when a page is
     * removed or when this fragment saves state. It is given back as arguments when the page at
     * that position is created again.
     */
    private SparseArray<Bundle> pageStates;
    private ViewPager viewPager;
    private AdService repository;
    private AdPagerAdapter pagerAdapter;
    /**
     * Null until set, restored or loaded. The adapter reports 0 pages while it is null.
     */
    private List<Ad> ads;

    /**
     * The left arrow.
     */
    private View arrowLeft;

    /**
     * The right arrow.
     */
    private View arrowRight;

    /**
     * The page indicator.
     */
    private TextView pageIndicator;

    /**
     * The current page.
     */
    private int currentPage;

    /**
     * Created lazily in restartAutoHide and dropped in resetViews.
     */
    private CountDownTimer autoHideTimer;

    /**
     * Cleared in onStop, so it must be set again after each restart to keep receiving page
     * selections.
     */
    private OnAdPageSelectedListener pageListener;

    /**
     * If true, the ads and the current page are cleared when the view is created.
     */
    private boolean skipRestore;

    /**
     * Passed to every page fragment the adapter creates.
     */
    private AdCriteria criteria;

    /**
     * Shows the previous page.
     */
    private void showPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    /**
     * Shows the next page.
     */
    private void showNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Load ads.
     */
    private void loadAds() {
        showLoader();
        hideRetry();
        getRepository().loadAds(new Callback<AdsResponse>() {
            @Override
            public void onResult(final Result<AdsResponse> result) {
                if (result.getError() == null) {
                    // ads must be replaced before the adapter call, since the page count reads
                    // ads.
                    ads = result.getValue().getAds();
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentPage, false);
                    updateViews();
                } else {
                    // On error the previous ads stay in place and only the retry view is shown.
                    showRetry();
                }

                // The loader is hidden on both paths.
                hideLoader();
            }
        });
    }

    /**
     * Creates the fragment matching the device type.
     *
     * @return the fragment
     */
    public static AdViewerFragment createFragment() {
        // Tablets get the embedded variant, which also keeps a parent CombinedSearchFragment in
        // sync.
        if (isTablet()) {
            return AdViewerEmbeddedFragment.newInstance();
        } else {
            return AdViewerStandardFragment.newInstance();
        }
    }

    /**
     * New instance.
     *
     * @param ads          the ads where the displayed ad will be
     * @param currentPage  the initial page number
     * @param adSearchData the ad search data
     * @return the fragment
     */
    public static AdViewerFragment newInstance(final List<Ad> ads, final int currentPage,
                                               final AdCriteria adSearchData) {
        // These values are stored in fields, not as arguments. After re-creation, only what
        // onSaveInstanceState wrote comes back.
        final AdViewerFragment fragment = createFragment();
        fragment.setAds(ads);
        fragment.setCurrentPage(currentPage);
        fragment.setCriteria(adSearchData);
        return fragment;
    }

    /**
     * Update arrows.
     *
     * @param defaultState if true, both arrows are hidden
     */
    private void updateArrows(final boolean defaultState) {
        // Guards against timer or loader callbacks that arrive after the views are gone.
        if (isDetached() || isDestroyed()) {
            return;
        }

        // defaultState is passed as true only when the auto-hide timer finishes.
        if (ads == null || ads.isEmpty() || defaultState) {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            return;
        }

        // The first page has no left arrow and the last page has no right arrow.
        if (viewPager.getCurrentItem() == 0) {
            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(ads.size() > 1 ? View.VISIBLE : View.GONE);
        } else if (viewPager.getCurrentItem() == ads.size() - 1) {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.GONE);
        } else {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update page indicator.
     */
    private void updatePageIndicator() {
        if (isDetached() || isDestroyed()) {
            return;
        }

        // currentPage is zero-based, so page 0 of 5 ads passes 1 and 5.
        pageIndicator.setText(getString(R.string.home_detail_viewer_fragment_page_index,
                currentPage + 1, ads.size()));
    }

    /**
     * Restarts auto hide timer.
     */
    private void restartAutoHide() {
        if (autoHideTimer == null) {
            // onFinish runs 3000 ms after the latest restart and hides both arrows. onTick does
            // nothing, so the 50001 ms interval has no visible effect.
            autoHideTimer = new CountDownTimer(3000, 50001) {
                @Override
                public void onFinish() {
                    updateArrows(true);
                }

                @Override
                public void onTick(final long millisUntilFinished) {
                    // Do Nothing
                }
            };
        }

        // Cancelling before start means each scroll pushes the hide back to a full 3000 ms.
        autoHideTimer.cancel();
        autoHideTimer.start();
    }

    /**
     * Reads the saved state of the fragment.
     */
    @Override
    protected void readState(final Bundle savedInstanceState) {
        super.readState(savedInstanceState);

        // ADS replaces the list only when present. Otherwise a list given through setAds is kept.
        if (savedInstanceState.containsKey("ADS")) {
            ads = savedInstanceState.getParcelableArrayList("ADS");
        }

        pageStates = savedInstanceState.getSparseParcelableArray("VIEWPAGER_STATE");
        // Falls back to the value already set when the key is absent.
        currentPage = savedInstanceState.getInt("CURRENT_PAGE", currentPage);
    }

    /**
     * Retry to load ads after an error.
     */
    @Override
    public void onRetry() {
        loadAds();
    }

    /**
     * Appends the additional ads to the current data set.
     *
     * @param ads the additional ads
     */
    public void appendAds(final List<Ad> ads) {
        // A null batch changes nothing, not even the loader.
        if (ads == null) {
            return;
        }

        if (this.ads == null) {
            // The first batch is copied, so later appends leave the caller's list alone. Once
            // setAds has stored a list, appends go into that list itself.
            this.ads = new ArrayList<>(ads);
        } else {
            this.ads.addAll(ads);
        }

        pagerAdapter.notifyDataSetChanged();
        updateViews();
        hideLoader();
    }

    /**
     * Gets the current page.
     *
     * @return the current page
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Gets the repository.
     *
     * @return the repository
     */
    public AdService getRepository() {
        // Created on first use, kept until resetViews, and closed in onPause.
        if (repository == null) {
            repository = new AdRemoteSource();
        }

        return repository;
    }

    /**
     * The view pager.
     *
     * @return the view pager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Updates the views.
     */
    protected void updateViews() {
        if (isDetached() || isDestroyed()) {
            return;
        }

        updateArrows(false);
        updatePageIndicator();
    }

    /**
     * Disables restoring: the ads and the current page are cleared when the view is created.
     */
    public void disableRestore() {
        // Takes effect only if called before the view is created.
        skipRestore = true;
    }

    /**
     * Sets the ad search data.
     *
     * @param criteria the ad search data
     */
    public void setCriteria(final AdCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * Sets the page listener.
     *
     * @param pageListener the page listener
     */
    public void setPageListener(final OnAdPageSelectedListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Sets the ads
     *
     * @param ads the ads to display
     */
    public void setAds(final List<Ad> ads) {
        this.ads = ads;
    }

    /**
     * Inflate UI view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);

        arrowLeft = root.findViewById(R.id.fragment_home_detail_viewer_arrow_left);
        arrowRight = root.findViewById(R.id.fragment_home_detail_viewer_arrow_right);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showPreviousPage();
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showNextPage();
            }
        });

        pageIndicator = root
                .findViewById(R.id.fragment_home_detail_viewer_viewpager_indicator);
        viewPager = root.findViewById(R.id.fragment_home_detail_viewer_viewpager);

        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int position) {
                // Do nothing
            }

            @Override
            public void onPageSelected(final int position) {
                // The listener is told before currentPage changes, so getCurrentPage() still
                // returns the previous page inside the callback.
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }

                currentPage = position;
                updateViews();
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                          final int positionOffsetPixels) {
                // Every scroll step shows the arrows again and restarts the 3000 ms hide.
                updateArrows(false);
                restartAutoHide();
            }
        });

        // Clearing here, before the adapter is built, makes the pager start with zero pages. The
        // -1 marks the waiting case handled below.
        if (skipRestore) {
            ads = null;
            currentPage = -1;
        }

        pagerAdapter = new AdPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        // No ads with currentPage -1 shows only the loader, and ads are then expected through
        // appendAds. Any other page fetches them from the repository.
        if (ads == null) {
            if (currentPage == -1) {
                showLoader();
            } else {
                loadAds();
            }
        } else {
            updateViews();
        }

        // Negative pages, -1 included, are clamped to 0 so the pager gets a valid index.
        if (currentPage < 0) {
            currentPage = 0;
        }

        viewPager.setCurrentItem(currentPage);
        return root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored behind another screen gets no view, nor the readState of
        // onCreateView, before its state is saved again.
        if (savedInstanceState != null) {
            readState(savedInstanceState);
        }
    }

    /**
     * Release ad service.
     */
    @Override
    public void onPause() {
        Log.d("AdViewerFragment", "paused this : " + this);

        // Only a service that getRepository actually created is closed.
        if (repository != null) {
            Log.d("AdViewerFragment", "canceled this : " + this);
            repository.close();
        }
        super.onPause();
    }

    /**
     * Save the current fragment state.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Collects the states of live page fragments into pageStates before they are written out.
        // Its return value is not used. A fragment restored behind another screen has no view, nor
        // adapter, yet.
        if (pagerAdapter != null) {
            pagerAdapter.saveState();
        }
        // The cast needs ads to be an ArrayList or null. A list of another type passed to setAds
        // throws here.
        outState.putParcelableArrayList("ADS", (ArrayList<Ad>) ads);
        outState.putSparseParcelableArray("VIEWPAGER_STATE", pageStates);
        outState.putInt("CURRENT_PAGE", currentPage);
    }

    /**
     * Clear page listener.
     */
    @Override
    public void onStop() {
        this.pageListener = null;
        super.onStop();
    }

    /**
     * Sets the current page.
     *
     * @param currentPage the current page
     */
    public void setCurrentPage(final int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Pager adapter.
     */
    public class AdPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * Shared by page removal and page creation within one pass, then committed and reset in finishUpdate.
         */
        private FragmentTransaction transaction = null;
        private Fragment currentFragment = null;

        /**
         * Instantiates a new ad pager adapter.
         */
        public AdPagerAdapter() {
            // Keeps states restored by readState. A new empty array is made only when there are
            // none.
            if (pageStates == null) {
                pageStates = new SparseArray<>();
            }
        }

        /**
         * Close an ad page.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            final Fragment fragment = (Fragment) object;
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }

            // State is saved under the page's position before removal, so returning to that
            // position restores it.
            final Bundle savedFragmentState = new Bundle();
            fragment.onSaveInstanceState(savedFragmentState);
            pageStates.put(position, savedFragmentState);
            transaction.remove(fragment);
        }

        /**
         * Commit viewpager transactions.
         */
        @Override
        public void finishUpdate(final ViewGroup container) {
            if (transaction != null) {
                // Committed once per pass. It is then nulled so the next pass starts a fresh
                // transaction.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        /**
         * Gets the count.
         */
        @Override
        public int getCount() {
            return ads == null ? 0 : ads.size();
        }

        /**
         * Open an ad page.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            if (transaction == null) {
                transaction = getChildFragmentManager().beginTransaction();
            }

            final Fragment fragment = createAdFragment(position);
            // New pages start hidden. Only the page passed to setPrimaryItem is made visible.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
            // The tag carries the position, which saveState parses back. The prefix and the 14-character
            // offset there must change together.
            transaction.add(container.getId(), fragment, "PagerFragment#" + position);
            return fragment;
        }

        /**
         * Check if view and fragment are bound.
         */
        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return ((Fragment) object).getView() == view;
        }

        /**
         * Saves state of each page.
         */
        @Override
        public Parcelable saveState() {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments == null) {
                return null;
            }

            for (final Fragment fragment : fragments) {
                if (fragment != null && fragment.getTag() != null && fragment.getTag()
                        .startsWith("PagerFragment#")) {
                    final Bundle savedFragmentState = new Bundle();
                    fragment.onSaveInstanceState(savedFragmentState);
                    try {
                        // "PagerFragment#3".substring(14) gives "3", so the state goes to position
                        // 3. A tag that doesn't parse is logged and skipped.
                        pageStates.put(Integer.parseInt(fragment.getTag().substring(14)),
                                savedFragmentState);
                    } catch (final Exception ex) {
                        Log.e("", "", ex);
                    }
                }
            }

            return null;
        }

        /**
         * Notify page change.
         */
        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
            final Fragment fragment = (Fragment) object;
            // Acts only on a change: the old page loses menu visibility and the user-visible hint,
            // and the new one gains them.
            if (fragment != currentFragment) {
                if (currentFragment != null) {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }

                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }

                currentFragment = fragment;
            }
        }

        /**
         * Checks that the view pager has an id.
         */
        @Override
        public void startUpdate(final ViewGroup container) {
            // Page fragments are added under container.getId(), so a pager without an id can't
            // host them.
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException(
                        "ViewPager with adapter " + this + " requires a view id");
            }
        }

        /**
         * Creates the fragment of the ad at a specified position in the array.
         */
        public Fragment createAdFragment(final int position) {
            // Positions out of range yield null, including every position while ads is null.
            if (position < 0 || position >= getCount()) {
                return null;
            }

            final Fragment fragment = AdDetailFragment
                    .newInstanceWithCriteria(ads.get(position).getId(), criteria);
            // A saved state for this position replaces the arguments set by
            // newInstanceWithCriteria.
            if (pageStates.get(position) != null) {
                fragment.setArguments(pageStates.get(position));
            }
            return fragment;
        }
    }

    /**
     * Clears the views.
     */
    @Override
    protected void resetViews() {
        super.resetViews();

        // View-bound fields, ads and page states are all dropped. onCreateView rebuilds them, and
        // the adapter constructor starts pageStates empty.
        pageStates = null;
        viewPager = null;
        repository = null;
        pagerAdapter = null;
        ads = null;
        arrowLeft = null;
        arrowRight = null;
        pageIndicator = null;
        autoHideTimer = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_detail_viewer;
    }
}
