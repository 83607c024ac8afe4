/*
 * A subclass of SearchFilterDialog that overrides nothing; its protected create returns a new
 * instance.
 */
package fr.solnera.android.plf.application.searchfilter;

public class SearchFilterDialogCompact extends SearchFilterDialog {

    /**
     * Variant created by newInstance on devices that are not tablets.
     */
    protected static SearchFilterDialogCompact create() {
        return new SearchFilterDialogCompact();
    }

}
