/*
 * An empty subclass of LocationSelectFragment; its static create returns a new instance of this
 * class, so all behaviour is inherited.
 */
package fr.solnera.android.plf.application.location;

/**
 * Tablet variant, returned by LocationSelectFragment's factory when isTablet is true.
 */
public class LocationSelectFragmentTablet extends LocationSelectFragment
{
    public static LocationSelectFragmentTablet create()
    {
        return new LocationSelectFragmentTablet();
    }
}
