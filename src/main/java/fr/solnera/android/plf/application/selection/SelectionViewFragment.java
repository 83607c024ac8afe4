/*
 * A SelectionListFragment with a no-argument factory that adds no behaviour of its own.
 */
package fr.solnera.android.plf.application.selection;

public class SelectionViewFragment extends SelectionListFragment {

    public static SelectionViewFragment newInstance() {
        return new SelectionViewFragment();
    }

}
