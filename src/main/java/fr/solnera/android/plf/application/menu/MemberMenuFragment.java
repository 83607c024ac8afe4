package fr.solnera.android.plf.application.menu;

/**
 * Variant returned by MenuFragment.create on tablets. It adds no behaviour.
 */
public class MemberMenuFragment extends MenuFragment {

    public static MemberMenuFragment newInstance() {
        return new MemberMenuFragment();
    }
}
