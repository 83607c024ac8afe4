/*
 * A tablet subclass of AdDetailFragment. Its factory takes no arguments, and its single override
 * sends related-ad taps to CombinedSearchFragment.
 */
package fr.solnera.android.plf.application.ads;

import android.view.View;

import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.domains.models.Ad;

import java.util.ArrayList;

/**
 * Fragment showing details of an ad.
 */
public class TabletAdDetailFragment extends AdDetailFragment {
    /**
     * New instance of the fragment
     */
    public static TabletAdDetailFragment newInstance() {
        return new TabletAdDetailFragment();
    }

    /**
     * Removes the clicked ad from the list, insert it at the beginning then show the combined
     * search.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        // Put the clicked ad at first position
        final ArrayList<Ad> ads = (ArrayList<Ad>) getAdResponse().getRelatedAds();
        // The cast requires getRelatedAds to return an ArrayList; that same list is reordered in
        // place, so the ad response sees the new order.
        final Ad ad = (Ad) getAdapter().getItem(position);
        // remove uses equals. If the ad is absent it is still added, so [A,B] plus C gives
        // [C,A,B].
        ads.remove(ad);
        ads.add(0, ad);

        // Index 0 is always the tapped ad: tapping B in [A,B,C] gives [B,A,C] and opens B.
        getBaseActivity().showFragment(CombinedSearchFragment.newInstanceWithAds(ads, 0));
    }
}
