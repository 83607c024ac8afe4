/*
 * Callback that SearchFilterDialog.submitSearch invokes before dismissing itself.
 */
package fr.solnera.android.plf.application.searchfilter;

public interface SearchRequestListener {
    void onSearchRequested();
}
