package fr.solnera.android.plf.application.savedsearch.edit;

/**
 * Plain list with only its own factory; all behaviour comes from BaseSavedSearchListFragment.
 */
public class SavedSearchListFragment extends BaseSavedSearchListFragment {
    public static SavedSearchListFragment newInstance() {
        return new SavedSearchListFragment();
    }
}
