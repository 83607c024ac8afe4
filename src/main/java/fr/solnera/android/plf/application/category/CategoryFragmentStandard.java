/*
 * Phone variant of the category picker, returned by CategoryFragment.createForDevice.
 */
package fr.solnera.android.plf.application.category;

public class CategoryFragmentStandard extends CategoryFragment {

    public static CategoryFragmentStandard create(){
        return new CategoryFragmentStandard();
    }
}
