package fr.solnera.android.plf.application.home;

/**
 * Tablet variant of the home carousel; HomeFragment.create picks it.
 */
public class TabletHomeFragment extends HomeFragment {

    public static TabletHomeFragment newInstance() {

        return new TabletHomeFragment();

    }

}
