package fr.solnera.android.plf.application.searchresult;

import android.view.View;

/**
 * A variant of {@link AdListFragment} for tablets, that intercepts the click on an ad to display
 * it in a parent fragment's viewer.
 */
public class ChildAdListFragment extends AdListFragment {
    public static ChildAdListFragment create() {
        return new ChildAdListFragment();
    }

    /**
     * Does not call super, so the base click that opens a separate viewer never runs. With any
     * other parent, the click does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        // If our parent is a CombinedSearchFragment, we forward the event to it.
        if (getParentFragment() instanceof CombinedSearchFragment) {
            ((CombinedSearchFragment) getParentFragment()).selectAd(position);
        }
    }
}
