package fr.solnera.android.plf.application.searchresult;

import android.view.View;

/**
 * Fragment displayed when search result list is embedded in {@link CombinedSearchFragment}
 */
public class EmbeddedSearchResultFragment extends SearchResultFragment {

	public static EmbeddedSearchResultFragment createEmbeddedFragment() {
		return new EmbeddedSearchResultFragment();
	}

	@Override
	public void onItemClick(View v, int position) {

		// Selection goes to the parent instead of opening AdViewerFragment. Outside
		// CombinedSearchFragment a click does nothing.
		if (getParentFragment() instanceof  CombinedSearchFragment) {
			((CombinedSearchFragment)getParentFragment()).selectAd(position);
		}
	}
}
