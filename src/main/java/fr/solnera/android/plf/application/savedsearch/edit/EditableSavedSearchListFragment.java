/*
 * Extends the saved-search list so that row taps and detail requests go to the enclosing
 * CombinedSearchResultFragment, and adds an animated edit mode. When the list sits in any other
 * parent, taps do nothing.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.view.View;
import android.view.animation.Animation;

import fr.solnera.android.plf.domains.models.SavedSearch;

public class EditableSavedSearchListFragment extends BaseSavedSearchListFragment {

    public static EditableSavedSearchListFragment newInstance() {
        return new EditableSavedSearchListFragment();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).openSearch((SavedSearch) getAdapter().getItem(position), true);
        }
    }

    @Override
    public void toggleEditMode() {
        // An empty list cannot enter edit mode: the action view is hidden and the layout is reset
        // instead.
        if (getAdapter().getItemCount() == 0) {
            getActionsView().setVisibility(View.GONE);
            resetLayout();
            return;
        }

        // Zero means not yet recorded, so the collapsed geometry is captured on the first toggle
        // and reused on every later one.
        if (getCollapsedX() == 0) {
            setCollapsedX((int) getListContainer().getX());
        }
        if (getCollapsedWidth() == 0) {
            setCollapsedWidth(getListContainer().getMeasuredWidth());
        }
        if (getCollapsedY() == 0) {
            setCollapsedY((int) getSearchBar().getY());
        }

        // The flag is flipped before the animation is built, so each isExpanded() below reads the
        // new state. Example: with x 100 and width 300, expanding passes 400, 0 and the search bar
        // height; collapsing passes 300, 100 and 0.
        setExpanded(!isExpanded());

        Animation animation = new ToggleAnimation(
                getListContainer(),
                isExpanded() ? getCollapsedWidth() + getCollapsedX() : getCollapsedWidth(),
                isExpanded() ? 0 : getCollapsedX(),
                getActionsView(),
                isExpanded() ? getSearchBar().getHeight() : 0
        );
        // The same 300 ms animation runs on both the list container and the action view.
        animation.setDuration(300);
        getListContainer().startAnimation(animation);
        getActionsView().startAnimation(animation);
        // Rebinding every row lets the adapter switch each row between its criteria fields and its
        // notification switches.
        getAdapter().setEditMode(isExpanded());
        getAdapter().notifyDataSetChanged();


    }

    @Override
    public void openDetails(int position) {
        SavedSearch search = (SavedSearch) getAdapter().getItem(position);

        if (getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).openSearch(search, false);
        }
    }

    @Override
    public void openSelectedSearch() {
        // Opens the selected search with filters, so it goes to results unless the list is
        // expanded.
        super.openSelectedSearch();
        if (getSelectedSearch() != null && getParentFragment() instanceof CombinedSearchResultFragment) {
            ((CombinedSearchResultFragment) getParentFragment()).openSearch(getSelectedSearch(), true);
        }
    }


}
