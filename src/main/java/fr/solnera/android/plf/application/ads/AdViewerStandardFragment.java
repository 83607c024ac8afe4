package fr.solnera.android.plf.application.ads;

/**
 * The Fragment AdViewerStandardFragment.
 */
public class AdViewerStandardFragment extends AdViewerFragment {
    /**
     * New instance.
     *
     * @return the ad viewer standard fragment
     */
    public static AdViewerStandardFragment newInstance() {
        // Phone variant chosen by AdViewerFragment.createFragment. It adds no behaviour of its
        // own.
        return new AdViewerStandardFragment();
    }
}
