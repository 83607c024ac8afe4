package fr.solnera.android.plf.application.location;

/**
 * Tablet variant, returned by LocationSelectFragment's factory when isTablet is true.
 */
public class LocationSelectFragmentNew extends LocationSelectFragment
{
    public static LocationSelectFragmentNew create()
    {
        return new LocationSelectFragmentNew();
    }
}
