/*
 * Both hooks receive the adapter, so one callback can serve several PaginableAdapter instances.
 */
package fr.solnera.android.plf.application.list;

/**
 * Paging hooks that receive the PaginableAdapter and the page number.
 */
public interface PaginationCallback {

  void onPageRequested(PaginableAdapter adapter, int page);

  int getPageSize(PaginableAdapter adapter, @SuppressWarnings("unused") int page);

}
