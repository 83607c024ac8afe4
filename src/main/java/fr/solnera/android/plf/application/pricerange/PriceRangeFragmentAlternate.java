/*
 * Tablet variant of the price range picker, returned by PriceRangeFragment.createForDevice.
 */
package fr.solnera.android.plf.application.pricerange;

public class PriceRangeFragmentAlternate extends PriceRangeFragment {

    public static PriceRangeFragmentAlternate create(){
        return new PriceRangeFragmentAlternate();
    }
}
