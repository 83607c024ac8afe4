/*
 * A phone subclass that overrides nothing; its factory returns a new instance with no arguments.
 */
package fr.solnera.android.plf.application.ads;

/**
 * Fragment showing details of an ad.
 */
public class PhoneAdDetailFragment extends AdDetailFragment {
    /**
     * New instance of the fragment
     */
    public static PhoneAdDetailFragment newInstance() {
        return new PhoneAdDetailFragment();
    }
}
