/*
 * Tablet subclass with only a factory; create picks it when isTablet is true.
 */
package fr.solnera.android.plf.application.specificity;

public class TabletSpecificityFragment extends SpecificityListFragment
{

    public static TabletSpecificityFragment newInstance()
    {
        return new TabletSpecificityFragment();
    }
}
