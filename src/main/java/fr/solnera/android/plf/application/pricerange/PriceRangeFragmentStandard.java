/*
 * Phone variant of the price range picker, returned by PriceRangeFragment.createForDevice.
 */
package fr.solnera.android.plf.application.pricerange;

public class PriceRangeFragmentStandard extends PriceRangeFragment {

    public static PriceRangeFragmentStandard create(){
        return new PriceRangeFragmentStandard();
    }
}
