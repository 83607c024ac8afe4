package fr.solnera.android.plf.application.savedsearch.edit;

/**
 * Plain list with only its own factory; all behaviour comes from SavedSearchListFragment2.
 */
public class SavedSearchListFragment extends SavedSearchListFragment2 {
    public static SavedSearchListFragment newInstance() {
        return new SavedSearchListFragment();
    }
}
