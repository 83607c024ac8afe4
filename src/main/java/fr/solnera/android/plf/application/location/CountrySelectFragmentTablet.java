/*
 * An empty subclass whose static create returns a new instance; all behaviour is inherited from
 * CountrySelectFragment.
 */
package fr.solnera.android.plf.application.location;

/**
 * Tablet variant, returned by CountrySelectFragment's factory when isTablet is true.
 */
public class CountrySelectFragmentTablet extends CountrySelectFragment
{
    public static CountrySelectFragmentTablet create()
    {
        return new CountrySelectFragmentTablet();
    }
}
