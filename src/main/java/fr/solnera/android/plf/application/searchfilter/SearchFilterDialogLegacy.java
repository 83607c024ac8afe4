package fr.solnera.android.plf.application.searchfilter;

public class SearchFilterDialogLegacy extends SearchFilterDialog {

    /**
     * Variant created by newInstance on devices that are not tablets.
     */
    protected static SearchFilterDialogLegacy create() {
        return new SearchFilterDialogLegacy();
    }

}
