package fr.solnera.android.plf.application.list;

/**
 * Swipe hooks that receive the PaginableAdapter and the item position.
 */
public interface SwipeCallback {

  void onSwiped(PaginableAdapter header, int position);

  int getMovementFlags(PaginableAdapter adapter, @SuppressWarnings("unused") int position);

}
