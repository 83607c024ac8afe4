/*
 * Hosts a two-pane layout with the selection list in the left container under tag "LEFT" and an ad
 * detail in the right container under tag "RIGHT". onCreateView attaches the list only when none
 * is attached yet. showAdDetail swaps the right pane with slide animations, and hideAdDetail
 * removes the detail it last showed. The modify menu item toggles the list's edit mode when the
 * list has items. resetViews drops both cached references, so the next getSelectionFragment()
 * looks the list up again.
 */
package fr.solnera.android.plf.application.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.ads.AdDetailFragment;
import fr.solnera.android.plf.application.fragments.BaseFragment;

public class SelectionFragment extends BaseFragment {

    private SelectionListFragment selectionFragment;
    private AdDetailFragment adDetailFragment;

    public static SelectionFragment newInstance() {
        return new SelectionFragment();
    }

    public SelectionListFragment getSelectionFragment() {
        // The list attached under "LEFT" (after a state restore, too), else one built lazily and
        // reused until resetViews() clears it.
        if (selectionFragment == null) {
            selectionFragment = (SelectionListFragment) getChildFragmentManager().findFragmentByTag("LEFT");
        }
        if (selectionFragment == null) {
            selectionFragment = SelectionListFragment.newInstance();
        }

        return selectionFragment;
    }

    public void showAdDetail(String adId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        // replace keeps at most one detail in the right container. The new fragment is stored
        // inline so hideAdDetail() can remove exactly it, and no search criteria are passed.
        transaction.replace(R.id.fragment_combined_search_result_right, adDetailFragment = AdDetailFragment.newInstanceWithCriteria(adId, null), "RIGHT").commit();
    }

    public void hideAdDetail() {
        // Does nothing when no detail was shown since the last reset.
        if (adDetailFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.remove(adDetailFragment).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Checking the tag first avoids stacking a second list when the manager has already
        // re-attached one after a state restore.
        if (getChildFragmentManager().findFragmentByTag("LEFT") == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_combined_search_result_left, getSelectionFragment(), "LEFT").commit();
        }

        return view;
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Both references are dropped so they are rebuilt or looked up again on the next access.
        selectionFragment = null;
        adDetailFragment = null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_combined_search_result;
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_selections_modify;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggling only happens when the list has at least one item. The selectionFragment field
        // read next is non-null because getSelectionFragment() just filled it. The super call runs
        // in every case.
        if (item.getItemId() == R.id.fragment_selections_menu_modify && getSelectionFragment().getAdapter().getItemCount() > 0) {
            getSelectionFragment().setEditMode(!selectionFragment.isEditMode());
        }
        return super.onOptionsItemSelected(item);
    }

}
