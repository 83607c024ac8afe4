/*
 * Shows a single saved search in an editor pane, with an optional dialog fragment in a right pane,
 * and no list beside them. The search must be given through newInstanceWithSearch or
 * setSavedSearch before the view is created, because onCreateView builds the editor from it. Back
 * closes the right pane first. Leaving the editor clears the whole activity back stack instead of
 * returning to a list.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.DialogFragment;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;
import fr.solnera.android.plf.domains.models.SavedSearch;

public class SavedSearchNoListResultFragment extends BaseFragment {

    private UpdateSearchFragment middleFragment;
    private DialogFragment rightFragment;
    private SavedSearch savedSearch;

    public static SavedSearchNoListResultFragment newInstance() {
        return new SavedSearchNoListResultFragment();
    }

    public static SavedSearchNoListResultFragment newInstanceWithSearch(SavedSearch search) {
        SavedSearchNoListResultFragment fragment = newInstance();
        fragment.setSavedSearch(search);
        return fragment;
    }

    @Override
    public boolean handleBackPressed() {
        if(rightFragment!=null && rightFragment.getTag()!=null && rightFragment.getTag().equals("TAG_RIGHT")){
            removeRightFragment();
            return true;
        }

        // With no list to return to, back from the editor clears the activity back stack.
        if(getMiddleFragment()!=null && getMiddleFragment().getTag()!=null && getMiddleFragment().getTag().equals("TAG_MIDDLE")){
            closeParent();
            return true;
        }

        return super.handleBackPressed();
    }

    public DialogFragment getRightFragment() {
        return rightFragment;
    }

    public UpdateSearchFragment getMiddleFragment() {
        return middleFragment;
    }

    public void removeRightFragment(){
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.remove(rightFragment).commit();
    }

    public void closeParent(){
        getBaseActivity().clearBackStack();
    }

    public void showRightFragment(DialogFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Stored before the commit so that handleBackPressed and removeRightFragment can find the
        // pane.
        rightFragment=fragment;
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        transaction.replace(R.id.fragment_combined_search_result_right, fragment,"TAG_RIGHT").commit();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_combined_saved_search_no_list_result;
    }

    public void setSavedSearch(SavedSearch search) {
        savedSearch = search;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Without a search the transaction commits with nothing in it, and the middle pane stays
        // blank.
        if (savedSearch != null) {
            middleFragment = UpdateSearchFragment.newInstanceWithSearch(savedSearch);
            transaction.replace(R.id.fragment_combined_search_result_middle, middleFragment, "TAG_MIDDLE");
        }
        transaction.commit();

        return view;
    }

    @Override
    protected void resetViews() {
        super.resetViews();
        // Dropping the references makes the next onCreateView build a new editor. savedSearch is
        // cleared too, so it must be set again before that.
        middleFragment = null;
        rightFragment=null;
        savedSearch = null;
    }
}
