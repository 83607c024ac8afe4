package fr.solnera.android.plf.application.selection;

/**
 * Receives the adapter position of a row whose selection checkbox was tapped.
 */
public interface SelectionListener {
    void onSelectionChanged(int index);
}
