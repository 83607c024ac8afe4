/*
 * Gives the search editor a subclass that has its own factory and adds no behaviour.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

public class BasicUpdateSearchFragment extends UpdateSearchFragment {
    public static BasicUpdateSearchFragment newInstance() {
        return new BasicUpdateSearchFragment();
    }
}
