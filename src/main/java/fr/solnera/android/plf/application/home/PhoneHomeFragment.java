package fr.solnera.android.plf.application.home;

/**
 * Phone variant of the home carousel; HomeFragment.create picks it.
 */
public class PhoneHomeFragment extends HomeFragment {

    public static PhoneHomeFragment newInstance() {

        return new PhoneHomeFragment();

    }

}
