/*
 * Tablet variant of the category picker, returned by CategoryFragment.createForDevice.
 */
package fr.solnera.android.plf.application.category;

public class CategoryFragmentAlternate extends CategoryFragment {

    public static CategoryFragmentAlternate create(){
        return new CategoryFragmentAlternate();
    }
}
