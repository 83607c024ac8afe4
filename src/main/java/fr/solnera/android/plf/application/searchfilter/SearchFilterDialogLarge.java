/*
 * Tablet variant of the search filter dialog, adding nothing to shared behaviour.
 */
package fr.solnera.android.plf.application.searchfilter;

public class SearchFilterDialogLarge extends SearchFilterDialog {


    public static SearchFilterDialogLarge create() {
        return new SearchFilterDialogLarge();
    }


}
