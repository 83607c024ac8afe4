package fr.solnera.android.plf.application.menu;

/**
 * Variant returned by MenuFragment.create on phones. It adds no behaviour.
 */
public class GuestMenuFragment extends MenuFragment {

    public static GuestMenuFragment newInstance() {
        return new GuestMenuFragment();
    }

}
