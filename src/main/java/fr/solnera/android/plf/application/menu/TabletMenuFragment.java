/*
 * A MenuFragment subclass that adds only a static factory returning a fresh instance.
 */
package fr.solnera.android.plf.application.menu;

/**
 * Variant returned by MenuFragment.create on tablets. It adds no behaviour.
 */
public class TabletMenuFragment extends MenuFragment {

    public static TabletMenuFragment newInstance() {
        return new TabletMenuFragment();
    }
}
