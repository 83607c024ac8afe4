/*
 * Hosts up to three child panes in one layout: the saved-search list on the left, a search editor
 * in the middle and an optional dialog fragment on the right. All three are swapped through the
 * child fragment manager with slide animations, under the tags TAG_LEFT, TAG_MIDDLE and TAG_RIGHT.
 * List rows call openSearch, which either pushes a full results screen onto the activity or places
 * an editor in the middle pane. The back key removes these layers one at a time: the right pane
 * first, then the middle editor, then the list's expanded mode. resetViews drops every cached
 * child, so the next view creation builds new ones.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.application.searchresult.CombinedSearchFragment;
import fr.solnera.android.plf.domains.models.SavedSearch;

public class CombinedSearchResultFragment extends BaseFragment {

    /**
     * Created lazily by getListFragment; resetViews sets it back to null, so a new instance is
     * made on the next use.
     */
    private BaseSavedSearchListFragment listFragment;
    private UpdateSearchFragment middleFragment;
    private DialogFragment rightFragment;
    private SavedSearch savedSearch;

    public static CombinedSearchResultFragment newInstance() {
        return new CombinedSearchResultFragment();
    }

    @Override
    public boolean handleBackPressed() {
        if(rightFragment!=null && rightFragment.getTag()!=null && rightFragment.getTag().equals("TAG_RIGHT")){
            removeRightFragment();
            return true;
        }

        if(getMiddleFragment()!=null && getMiddleFragment().getTag()!=null && getMiddleFragment().getTag().equals("TAG_MIDDLE")){
            dismissMiddle();
            // Leaving the editor also collapses an expanded list, so a single back press returns
            // to the plain list.
            if (getListFragment().isExpanded()) {
                getListFragment().toggleEditMode();
            }
            return true;
        }

        if (getListFragment().isExpanded()) {
            getListFragment().toggleEditMode();
            return true;
        }

        return super.handleBackPressed();
    }

    public BaseSavedSearchListFragment getListFragment() {
        if (listFragment == null)
            listFragment = BaseSavedSearchListFragment.newInstance();
        return listFragment;
    }

    public DialogFragment getRightFragment() {
        return rightFragment;
    }

    public UpdateSearchFragment getMiddleFragment() {
        return middleFragment;
    }

    public void clearListSelection() {
        getListFragment().openSelectedSearch();
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_selections_modify;
    }

    public void openSearch(SavedSearch search, boolean withFilters) {
        // With the list collapsed, a request with filters opens the results screen on the
        // activity. In edit mode, or when withFilters is false, the search opens in the middle
        // editor instead. Example: a row tap in collapsed mode passes true and goes to results,
        // while openDetails passes false and always reaches the editor.
        if (!getListFragment().isExpanded() && withFilters) {
            getBaseActivity().addFragment(CombinedSearchFragment.newInstance(search.getCriteria()));
        } else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Kept in the field so handleBackPressed and dismissMiddleIfPresent can find the editor
            // later.
            middleFragment = UpdateSearchFragment.newInstanceWithSearch(search);
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.replace(R.id.fragment_combined_search_result_middle, middleFragment, "TAG_MIDDLE").commit();
        }
    }

    public void dismissMiddleIfPresent() {
        // Does nothing when no editor has been shown, so unlike dismissMiddle it can be called
        // without checking first.
        if (middleFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.remove(middleFragment).commit();
        }
    }

    public void removeRightFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        // rightFragment is the only reference to the pane to remove, so showRightFragment must
        // have set it first.
        transaction.remove(rightFragment).commit();
    }

    public void dismissMiddle(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.remove(middleFragment).commit();
    }
    /**
     * The field is assigned before the transaction so handleBackPressed sees the new right pane.
     */
    public void showRightFragment(DialogFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        rightFragment=fragment;
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(R.id.fragment_combined_search_result_right, fragment,"TAG_RIGHT").commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_combined_saved_search_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list and, when a search is held, an editor are placed in one transaction, so they
        // appear together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_combined_search_result_left, getListFragment(), "TAG_LEFT");
        if (savedSearch != null) {
            middleFragment = UpdateSearchFragment.newInstanceWithSearch(savedSearch);
            transaction.replace(R.id.fragment_combined_search_result_middle, middleFragment, "TAG_MIDDLE");
        }
        transaction.commit();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit mode is toggled only when the list has rows; either way the item still reaches the
        // superclass.
        if (item.getItemId() == R.id.fragment_selections_menu_modify && getListFragment().getAdapter().getItemCount() > 0) {
            getListFragment().toggleEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Clearing the cached children makes getListFragment and the next onCreateView build new
        // fragments instead of reusing the old ones.
        listFragment = null;
        middleFragment = null;
        rightFragment=null;
        savedSearch = null;
    }
}
