/*
 * Search filter form for non-tablet devices, inheriting all behaviour unchanged.
 */
package fr.solnera.android.plf.application.searchfilter;

public class SearchFilterFragmentCompact extends SearchFilterFragment {

    public static SearchFilterFragmentCompact create() {
        return new SearchFilterFragmentCompact();
    }

}
