/*
 * Phone subclass with only a factory; create picks it off tablets.
 */
package fr.solnera.android.plf.application.specificity;

public class PhoneSpecificityFragment extends SpecificityListFragment
{

    public static PhoneSpecificityFragment newInstance()
    {
        return new PhoneSpecificityFragment();
    }
}
