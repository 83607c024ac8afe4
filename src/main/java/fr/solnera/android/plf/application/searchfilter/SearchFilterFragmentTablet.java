/*
 * Tablet search form that shows each criteria editor in a right-hand panel of the same screen
 * instead of pushing a new screen. The fragment last placed in the panel is kept in rightFragment
 * under the tag TAG_RIGHT, and each open method returns early when that fragment already has the
 * requested type. Editors receive this screen as a SearchFilterRefreshListener, and refresh
 * redraws the labels, closes the panel and recounts. Back presses, tab changes and clearing the
 * form also close the panel.
 */
package fr.solnera.android.plf.application.searchfilter;

import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.category.CategoryFragment;
import fr.solnera.android.plf.application.location.CountrySelectFragment;
import fr.solnera.android.plf.application.location.LocationSelectFragment;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.pricerange.PriceRangeFragment;
import fr.solnera.android.plf.application.specificity.SpecificityListFragment;
import fr.solnera.android.plf.domains.models.Country;

public class SearchFilterFragmentTablet
        extends SearchFilterFragment implements SearchFilterRefreshListener {

    /**
     * Fragment last placed in the panel; its tag and type guard against adding the same editor
     * again.
     */
    private DialogFragment rightFragment;

    public static SearchFilterFragmentTablet create() {
        return new SearchFilterFragmentTablet();
    }

    /**
     * Slides the panel out; does nothing if no panel was ever shown.
     */
    private void removeRightFragment() {
        if (rightFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.remove(rightFragment).commit();
        }
    }

    // Closes the right-hand panel first when one is shown
    @Override
    public boolean handleBackPressed() {
        if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT")) {
            removeRightFragment();
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    protected void openBudget() {
        if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT") && rightFragment instanceof PriceRangeFragment) {
            return;
        }
        showRightFragment(PriceRangeFragment.newInstanceWithListener(getCriteria(),this));
    }

    @Override
    protected void openLocations() {

        BaseListFragment fragment;
        // A non-France country picks the country list and any other case the location list, each
        // with its own same-type guard.
        if (getCriteria().getCountry() != null && !getCriteria().getCountry().getId().equals(Country.FRANCE_ID)) {
            if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT") && rightFragment instanceof CountrySelectFragment) {
                return;
            }
            fragment = CountrySelectFragment.newInstance(getCriteria(),this);
        } else {
            if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT") && rightFragment instanceof LocationSelectFragment) {
                return;
            }
            fragment = LocationSelectFragment.newInstance(getCriteria(),this);
        }

        showRightFragment(fragment);
    }

    @Override
    protected void openSpecificities() {
        if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT") && rightFragment instanceof SpecificityListFragment) {
            return;
        }
        showRightFragment(SpecificityListFragment.newInstanceWithListener(getCriteria(),this));
    }

    @Override
    protected void openCategories() {
        if (rightFragment != null && rightFragment.getTag() != null && rightFragment.getTag().equals("TAG_RIGHT") && rightFragment instanceof CategoryFragment) {
            return;
        }
        showRightFragment(CategoryFragment.newInstanceWithListener(getCriteria(),this));
    }

    @Override
    protected void onTabChanged(int index) {
        // The base class updates the country, labels and count first; then the panel closes, since
        // its editor may no longer match the new tab.
        super.onTabChanged(index);
        removeRightFragment();
    }

    public void showRightFragment(DialogFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Stored before the commit so back handling and the type checks see the new panel.
        rightFragment = fragment;
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        // Replacing swaps out any panel already shown in the container.
        transaction.replace(R.id.fragment_search_right, fragment,"TAG_RIGHT").commit();
    }

    @Override
    public void refresh() {
        // Hides any keyboard an editor opened, then redraws before closing the panel and
        // recounting.
        hideKeyboard(getView());
        refreshLabels();
        removeRightFragment();
        refreshCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the panel before the base class clears the criteria and redraws the form.
        if (item.getItemId() == R.id.fragment_search_menu_clear && rightFragment != null) {
            removeRightFragment();
        }
        return super.onOptionsItemSelected(item);
    }

}
