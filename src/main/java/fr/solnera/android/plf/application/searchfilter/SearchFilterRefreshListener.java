/*
 * Callback the tablet search form implements to redraw, close its panel and recount.
 */
package fr.solnera.android.plf.application.searchfilter;

public interface SearchFilterRefreshListener {

    void refresh();

}
