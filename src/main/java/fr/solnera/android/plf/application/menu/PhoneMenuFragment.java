/*
 * A MenuFragment subclass that adds only a static factory returning a fresh instance.
 */
package fr.solnera.android.plf.application.menu;

/**
 * Variant returned by MenuFragment.create on phones. It adds no behaviour.
 */
public class PhoneMenuFragment extends MenuFragment {

    public static PhoneMenuFragment newInstance() {
        return new PhoneMenuFragment();
    }

}
