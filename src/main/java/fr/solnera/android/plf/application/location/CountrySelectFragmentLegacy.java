package fr.solnera.android.plf.application.location;

/**
 * Phone variant, returned by CountrySelectFragment's factory on non-tablets.
 */
public class CountrySelectFragmentLegacy extends CountrySelectFragment
{
    public static CountrySelectFragmentLegacy create()
    {
        return new CountrySelectFragmentLegacy();
    }
}
