/*
 * An empty subclass whose static create returns a new instance; all behaviour is inherited from
 * CountrySelectFragment.
 */
package fr.solnera.android.plf.application.location;

/**
 * Phone variant, returned by CountrySelectFragment's factory on non-tablets.
 */
public class CountrySelectFragmentPhone extends CountrySelectFragment
{
    public static CountrySelectFragmentPhone create()
    {
        return new CountrySelectFragmentPhone();
    }
}
