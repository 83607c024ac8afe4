/*
 * Shows a list of ads in a RecyclerView with a fast-scroll bubble and sends item, phone and
 * contact actions to the hosting activity. newInstance picks a tablet or phone subclass and hands
 * it the ads and criteria. onCreateView fills the adapter from that ads list, attaches the
 * FastScroller to an AdFastScrollViewProvider, and rewrites the bubble text from the adapter after
 * every scroll. Only the ads list is saved and read back by this class; criteria lives only in the
 * field set through newInstance.
 */
package fr.solnera.android.plf.application.searchresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.common.CustomLayoutManager;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.ads.ContactAgencyFragment;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;

import java.util.List;
import java.util.ArrayList;

public class AdListFragment extends BaseListFragment<AdSearchResultAdapter> implements AdItemListener {
    /**
     * The discriminating keys for our ads, in the views states.
     */
    public static final String ADS_BUNDLE_KEY = "ADS";
    private RecyclerView recyclerView;
    private AdFastScrollViewProvider bubbleProvider;
    private AdCriteria criteria;
    private ArrayList<Ad> ads;

    /**
     * On a tablet the ChildAdListFragment variant is used, which hands item clicks to a parent
     * CombinedSearchFragment instead of opening a viewer.
     */
    private static AdListFragment createInstance() {
        if (BaseFragment.isTablet()) {
            return ChildAdListFragment.create();
        } else {
            return DefaultAdListFragment.create();
        }
    }

    /**
     * Both setters only store references; the ads are copied into the adapter later, in
     * onCreateView.
     */
    public static AdListFragment newInstance(ArrayList<Ad> ads, AdCriteria criteria) {
        AdListFragment fragment = createInstance();
        fragment.setAds(ads);
        fragment.setCriteria(criteria);
        return fragment;
    }

    @Override
    protected void readState(Bundle savedInstanceState) {
        super.readState(savedInstanceState);

        // Replaces whatever newInstance set with the saved list; it is null when the key was never
        // written.
        ads = savedInstanceState.getParcelableArrayList(ADS_BUNDLE_KEY);

    }

    @Override
    protected boolean shouldAddDivider() {
        return false;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AdSearchResultAdapter createAdapter() {
        return new AdSearchResultAdapter(getContext(), this);
    }

    public void setCriteria(AdCriteria criteria) {
        this.criteria = criteria;
    }

    public void setAds(ArrayList<Ad> ads) {
        this.ads = ads;
    }

    @Override
    public void onPhoneClick(int position) {
        String screenName = "annonce/liste";
        // Both click handlers pick the screen name this way: the agency screen when criteria names
        // an agency id, and the list screen when criteria or its agency id is null.
        if (criteria != null && criteria.getAgencyId() != null) {
            screenName = "annonce/fiche_agence";
        }
        FPUtils.showCallAgencyDialog(getBaseActivity(), ((Ad) getAdapter().getItem(position)).getAgency(), screenName);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The viewer receives the adapter's whole item list plus the clicked index, so it opens on
        // that ad and can page to its neighbours.
        getBaseActivity().addFragment(AdViewerFragment.newInstance((List<Ad>) getAdapter().getItems(), position, criteria));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is filled only while it is null or empty, so building the view again over an
        // adapter that already holds items does not append the same ads a second time.
        if (getAdapter().getItems() == null || getAdapter().getItems().isEmpty()) {
            getAdapter().addItems(ads);
        }
        recyclerView = rootView.findViewById(android.R.id.list);
        FastScroller fastScroller = rootView.findViewById(R.id.fragment_search_result_scroller);
        fastScroller.setRecyclerView(getRecyclerView());
        bubbleProvider = new AdFastScrollViewProvider();
        // The provider must be in place before the scroll listener below runs, because that
        // listener reads the bubble's TextView through it.
        fastScroller.setViewProvider(bubbleProvider);
        // After each scroll, the bubble text is refreshed from getSectionTitle for the first visible
        // position.
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 items and row 4 as the first one visible, the bubble gets
                // the title for 5 of 20.
                bubbleProvider.provideBubbleTextView().setText(getAdapter().getSectionTitle(((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition()));
            }
        });
        recyclerView.setLayoutManager(new CustomLayoutManager(getActivity()));
        getBaseActivity().trackScreenView("annonce/liste",
                null, null, null);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current ads list, which is null once resetViews has run.
        outState.putParcelableArrayList(ADS_BUNDLE_KEY, ads);
    }

    @Override
    public void onContactClick(int position) {
        Ad ad = (Ad) getAdapter().getItem(position);
        String screenName = "annonce/liste";
        if (criteria != null && criteria.getAgencyId() != null) {
            screenName = "annonce/fiche_agence";
        }
        // The contact request is tracked under the chosen screen name before the contact form
        // opens for this ad's id and agency name.
        getBaseActivity().trackInteractionKpi("formulaire",
                "demande_info",
                null,
                screenName);
        getBaseActivity().addFragment(ContactAgencyFragment.newInstance(ad.getId(), ad.getAgency().getName(), screenName));
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Drops the provider and the ads list together with the views; onCreateView creates a new
        // provider.
        bubbleProvider = null;
        ads = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ad_list;
    }
}
