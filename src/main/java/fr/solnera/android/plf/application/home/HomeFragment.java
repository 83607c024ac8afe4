/*
 * Home screen carousel of ads. It loads the ad list through an AdService, shows the first picture
 * of each ad as a page in a ViewPager, and lets the user step through the pages with arrow buttons
 * or open the current ad. The ads field is shared by the pager adapter, the arrow logic and the
 * title transition listener, and stays null until a load succeeds. Each page change hides the
 * title and description, and the end of the layout transition fills them again from the ad then on
 * screen. create picks the tablet or phone subclass; onPause closes the request and resetViews
 * drops every view and data reference.
 */
package fr.solnera.android.plf.application.home;

import android.animation.LayoutTransition;
import android.animation.LayoutTransition.TransitionListener;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.AdsResponse;
import app.network.ad.AdService;
import app.ads.remote.AdRemoteSource;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.domains.models.Ad;

import java.util.List;

public abstract class HomeFragment extends BaseFragment {

    private AdPagerAdapter adapter;
    private TextView adDescription;
    private TextView adTitle;
    private View arrowLeft;
    private View arrowRight;
    private OnClickListener clickListener;
    /**
     * Null before the first successful load and after resetViews. The adapter count, the arrows
     * and the title text all read it.
     */
    private List<Ad> ads;
    private AdService adsRequest;
    private ViewPager pager;
    private LinearLayoutCompat titleLayout;

    /**
     * ViewPager clamps the index, so on the first page this leaves the pager where it is.
     */
    private void showPrevious() {

        pager.setCurrentItem(pager.getCurrentItem() - 1, true);

    }

    /**
     * Passes the whole list with the current index, so the viewer starts on the ad being shown.
     */
    private void openAd() {

        getBaseActivity().addFragment(AdViewerFragment.newInstance(ads, pager.getCurrentItem(), null));

    }

    private void showNext() {

        pager.setCurrentItem(pager.getCurrentItem() + 1, true);

    }

    private void openSearch() {

        getBaseActivity().resetMenuFragment();

    }

    /**
     * Shows the loader and hides retry while the request runs. On success it replaces the list,
     * updates the arrows and info, then tells the adapter; on error it shows retry. The loader is
     * hidden in both cases.
     */
    private void loadAds() {

        showLoader();
        hideRetry();
        getAdsRequest().loadAds(new Callback<AdsResponse>() {

            @Override
            public void onResult(Result<AdsResponse> result) {

                if (result.getError() == null) {

                    ads = result.getValue().getAds();
                    refreshAdInfo();
                    adapter.notifyDataSetChanged();

                } else {

                    showRetry();

                }

                hideLoader();

            }

        });

    }

    /**
     * Chooses the subclass from the tablet boolean resource; the two subclasses add only a
     * newInstance factory.
     */
    public static HomeFragment create() {

        if (BaseFragment.isTablet()) {

            return TabletHomeFragment.newInstance();

        } else {

            return PhoneHomeFragment.newInstance();

        }

    }

    /**
     * Besides building pages, it tracks the live page fragments by position: instantiateItem adds
     * each one and destroyItem removes it, so onPageSelected can reach the page that was just
     * selected.
     */
    private class AdPagerAdapter extends FragmentStatePagerAdapter {

        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public AdPagerAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            fragments.remove(position);
            super.destroyItem(container, position, object);

        }

        @Override
        public int getCount() {

            // The pager stays empty while ads is null, before a load has succeeded.
            return ads != null ? ads.size() : 0;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The fragment returned here may be a new one or one the manager already holds; it is
            // recorded either way.
            Object fragment = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) fragment);
            return fragment;

        }

        @Override
        public Fragment getItem(int position) {

            // Uses only the ad's first picture, cropped to fill, with the single shared click
            // listener.
            return HomePageFragment.newInstance(ads.get(position).getPictures().get(0).getURL(), ScaleType.CENTER_CROP, getClickListener());

        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Example with 3 ads: on page 0 only the right arrow shows, on page 1 both show, and on page 2
     * only the left shows. With 1 ad both are hidden, and the same holds with none or a null list.
     * It returns early once resetViews has cleared the pager.
     */
    private void updateArrows() {

        if (pager == null) {

            return;

        }

        if (ads != null && !ads.isEmpty()) {

            if (pager.getCurrentItem() == 0) {

                arrowLeft.setVisibility(View.GONE);
                arrowRight.setVisibility(ads.size() > 1 ? View.VISIBLE : View.GONE);

            } else if (pager.getCurrentItem() == ads.size() - 1) {

                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.GONE);

            } else {

                arrowLeft.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);

            }

        } else {

            arrowLeft.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);

        }

    }

    /**
     * Hiding adDescription is what starts the DISAPPEARING transition whose end handler refills
     * and shows both text views.
     */
    private void refreshAdInfo() {

        updateArrows();
        // on masque le cadre et on attend la fin de l'animation pour afficher les données.
        adTitle.setVisibility(View.GONE);
        adDescription.setVisibility(View.GONE);

    }

    @Override
    public void onRetry() {

        loadAds();

    }

    /**
     * Created once and shared by every page; it is rebuilt after resetViews clears it.
     */
    public OnClickListener getClickListener() {

        if (clickListener == null) {

            clickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {

                    openAd();

                }

            };

        }

        return clickListener;

    }

    /**
     * Created on first use; onPause closes it but keeps it, so onRetry reuses the same object.
     */
    public AdService getAdsRequest() {

        if (adsRequest == null) {

            adsRequest = new AdRemoteSource();

        }

        return adsRequest;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base class has already inflated the layout and wired the loader and retry views
        // before the lookups below.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        arrowLeft = view.findViewById(R.id.fragment_home_arrow_left);
        arrowRight = view.findViewById(R.id.fragment_home_arrow_right);

        arrowLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showPrevious();

            }

        });

        arrowRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showNext();

            }

        });

        titleLayout = view.findViewById(R.id.fragment_home_ad_title_layout);
        adTitle = view.findViewById(R.id.fragment_home_ad_title);
        adDescription = view.findViewById(R.id.fragment_home_ad_desc);

        pager = view.findViewById(R.id.fragment_home_viewpager);
        // Keeps up to 5 pages on each side of the current page alive, so nearby pages are not
        // destroyed and reloaded while swiping.
        pager.setOffscreenPageLimit(5);
        pager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // A page that was re-created from saved state has no click listener, because
            // HomePageFragment saves only its URL, so the shared listener is set again on the
            // selected page.
            @Override
            public void onPageSelected(int position) {

                refreshAdInfo();

                if (adapter != null) {

                    Fragment pageFragment = adapter.getFragment(position);

                    if (pageFragment instanceof HomePageFragment) {

                        ((HomePageFragment) pageFragment).setClickListener(getClickListener());

                    }

                }

            }

        });

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new AdPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        loadAds();

        // Shortens the title frame's animation to 100 ms.
        titleLayout.getLayoutTransition().setDuration(100);
        titleLayout.getLayoutTransition().addTransitionListener(new TransitionListener() {

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

                // Reacts only to adDescription's disappearance, so the text is set once per
                // refresh. It reads the page current at that moment; the title becomes the
                // category name, " - ", then the localisation.
                if (transitionType == LayoutTransition.DISAPPEARING && view == adDescription) {

                    // à la fin de l'animation on remplit le cadre avec les données
                    Ad ad = ads.get(pager.getCurrentItem());
                    adTitle.setText(ad.getCategory().getName() + " - " + ad.getLocalisation());
                    adDescription.setText(ad.getDescription() + "...");
                    adTitle.setVisibility(View.VISIBLE);
                    adDescription.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }

        });

        view.findViewById(R.id.fragment_home_search_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                openSearch();

            }

        });

        // Reported each time the view is created.
        getBaseActivity().trackScreenView("accueil", null, null, null);

        return view;

    }

    @Override
    public void onPause() {

        Log.d("HomeFragment", "paused this : " + this);

        if (adsRequest != null) {

            Log.d("HomeFragment", "canceled this : " + this);
            // Stops the ad request while the fragment is paused.
            adsRequest.close();

        }

        super.onPause();

    }

    /**
     * Called from onDestroy; updateArrows relies on the pager being null here to return early.
     */
    @Override
    protected void resetViews() {

        super.resetViews();
        pager = null;
        adsRequest = null;
        adapter = null;
        ads = null;
        arrowLeft = null;
        arrowRight = null;
        titleLayout = null;
        adTitle = null;
        adDescription = null;
        clickListener = null;

    }

    @Override
    protected int getLayoutRes() {

        return R.layout.fragment_home;

    }

    @Override
    public int getMenuRes() {

        return R.menu.fragment_home;

    }

}
