package fr.solnera.android.plf.application.searchresult;

/**
 * A variant of {@link AdListFragment} for regular, single-pane devices (Phones, mainly).
 */
public class DefaultAdListFragment extends AdListFragment {
    /**
     * Keeps the base row click, which opens the ad viewer through the host.
     */
    public static DefaultAdListFragment create() {
        return new DefaultAdListFragment();
    }
}
