/*
 * Holds only a static factory, and that factory returns a plain LocationSelectFragment rather than
 * an instance of this subclass.
 */
package fr.solnera.android.plf.application.location;

/**
 * Supplies the fragment that LocationSelectFragment's factory uses on non-tablets.
 */
public class LocationSelectFragmentPhone extends LocationSelectFragment
{
    public static LocationSelectFragment createFragment()
    {
        return new LocationSelectFragment();
    }
}
