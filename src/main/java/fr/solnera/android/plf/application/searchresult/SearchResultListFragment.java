package fr.solnera.android.plf.application.searchresult;

/**
 * Fragment used for the search result list on phones
 */
public class SearchResultListFragment extends SearchResultFragment {

	/**
	 * Returned by createInstance when the device is not a tablet.
	 */
	public static SearchResultListFragment createListFragment() {
		return new SearchResultListFragment();
	}
}
