package fr.solnera.android.plf.application.location;

/**
 * Tablet variant, returned by CountrySelectFragment's factory when isTablet is true.
 */
public class CountrySelectFragmentNew extends CountrySelectFragment
{
    public static CountrySelectFragmentNew create()
    {
        return new CountrySelectFragmentNew();
    }
}
