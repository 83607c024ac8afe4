package fr.solnera.android.plf.application.searchresult;

/**
 * Allows to be notified when user clicks on actions on the item of the search result
 */
public interface AdItemListener {

    /**
     * Positions are the adapter positions captured when the row was last bound.
     */
    void onPhoneClick(int position);

    void onContactClick(int position);
}
