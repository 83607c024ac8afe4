package fr.solnera.android.plf.application.ads;

import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;

/**
 * The Fragment AdViewerEmbeddedFragment.
 */
public class AdViewerEmbeddedFragment extends AdViewerFragment {
    /**
     * New instance.
     *
     * @return the ad viewer embedded fragment
     */
    public static AdViewerEmbeddedFragment newInstance() {
        return new AdViewerEmbeddedFragment();
    }

    /**
     * Show selected ad in combined search if possible.
     */
    @Override
    protected void updateViews() {
        // After each update, including every page change, a CombinedSearchFragment parent is told
        // to select the current page index.
        super.updateViews();

        if (getParentFragment() instanceof CombinedSearchFragment) {
            ((CombinedSearchFragment) getParentFragment()).selectAd(getCurrentPage());
        }
    }
}
