package fr.solnera.android.plf.application.ads;

/**
 * Fragment showing details of an ad.
 */
public class AdDetailBasicFragment extends AdDetailFragment {
    /**
     * New instance of the fragment
     */
    public static AdDetailBasicFragment newInstance2() {
        final AdDetailBasicFragment fragment = new AdDetailBasicFragment();
        return fragment;
    }
}
