/*
 * An abstract list of saved searches; its factory picks EditableSavedSearchListFragment on tablets
 * and SavedSearchListFragment elsewhere. Results arrive asynchronously from the
 * SavedSearchRepository singleton into a SavedSearchAdapter. The adapter reports taps, selection
 * toggles and alert switches back through the listener interfaces this class implements. The
 * menu's modify item flips edit mode, which drives the actions bar and the adapter together. A
 * delete reloads the list and the menu's saved-search count. The collapsed geometry fields are set
 * only through public setters and read by resetLayout.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.network.callback.Callback;
import app.network.callback.Result;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.application.selection.SelectionListener;
import fr.solnera.android.plf.domains.models.SavedSearch;

/**
 * The saved searches ("my searches"), loaded through SavedSearchRepository. Edit mode (expanded)
 * shows each search's push and e-mail toggles and the actions bar, whose button deletes the
 * selected search.
 */
public abstract class BaseSavedSearchListFragment extends BaseListFragment<SavedSearchAdapter>
        implements SavedSearchActionListener, SelectionListener {

    /**
     * The edit-mode flag; toggleEditMode flips it and mirrors it to the actions bar and to the
     * adapter.
     */
    private boolean expanded;
    /**
     * Saved list geometry. resetLayout restores x and width from these fields, and a width of 0
     * means nothing was stored. collapsedY is stored but not read in this class.
     */
    private int collapsedX;
    private int collapsedY;
    private int collapsedWidth;
    /**
     * Cached in onCreateView and null before it runs, so the layout methods must run after the
     * view exists.
     */
    private View listContainer;
    private View searchBar;
    private View actionsView;

    public static BaseSavedSearchListFragment newInstance() {
        if (isTablet()) {
            return EditableSavedSearchListFragment.newInstance();
        } else {
            return SavedSearchListFragment.newInstance();
        }
    }

    @Override
    protected SavedSearchAdapter createAdapter() {
        // The fragment is passed in both of its listener roles.
        SavedSearchAdapter adapter = new SavedSearchAdapter(getContext(), getUser(), this, this);
        adapter.setAllowDeselection(true);
        return adapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_saved_search_list;
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_selections_modify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the views found below are cached for edit mode and
        // for resetLayout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listContainer = view.findViewById(R.id.fragment_saved_search_list_container);
        searchBar = view.findViewById(R.id.fragment_saved_search_list_search_bar);
        actionsView = view.findViewById(R.id.fragment_saved_search_list_actions);
        // The delete button acts only on the first selected search.
        view.findViewById(R.id.fragment_saved_search_list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedSearch();
            }
        });
        return view;
    }

    @Override
    protected void loadInitialData() {
        showLoader();
        SavedSearchRepository.getInstance().loadAll(new Callback<List<SavedSearch>>() {
            @Override
            public void onResult(Result<List<SavedSearch>> result) {
                // The fragment may be gone by the time the reply arrives; in that case no view or
                // adapter work is done.
                if (isDestroyed()) return;
                hideLoader();
                // A reply with no value shows an empty list rather than keeping the previous rows.
                getAdapter().setItems(result.getValue() != null ? result.getValue() : new ArrayList<SavedSearch>());
                updateEmptyView();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit mode toggles only when there is at least one search; the item still goes to super
        // either way.
        if (item.getItemId() == R.id.fragment_selections_menu_modify && getAdapter().getItemCount() > 0) {
            toggleEditMode();
        }
        return super.onOptionsItemSelected(item);
    }

    public void toggleEditMode() {
        setExpanded(!isExpanded());
        // The actions bar appears or vanishes at once here, without ToggleAnimation.
        actionsView.setVisibility(isExpanded() ? View.VISIBLE : View.GONE);
        getAdapter().setEditMode(isExpanded());
        // A full refresh, because every row shows or hides its push and e-mail toggles.
        getAdapter().notifyDataSetChanged();
    }

    private void deleteSelectedSearch() {
        final SavedSearch search = getSelectedSearch();
        // With no selection the delete button does nothing.
        if (search == null) return;
        // The callback ignores the result value, so it clears the selection and reloads whether or
        // not the delete succeeded.
        SavedSearchRepository.getInstance().deleteById(search.getId(), new Callback<Boolean>() {
            @Override
            public void onResult(Result<Boolean> result) {
                if (isDestroyed()) return;
                // The selection is cleared before the reload so that it cannot refer to a row that
                // has gone.
                getAdapter().getSelectedItems().clear();
                loadInitialData();
                // There may be no menu fragment, so its count is refreshed only when one exists.
                if (getBaseActivity().getMenuFragment() != null) {
                    getBaseActivity().getMenuFragment().loadSavedSearchCount();
                }
            }
        });
    }

    /**
     * Puts the list back where it was before edit mode.
     */
    public void resetLayout() {
        // A width of 0 means no collapsed geometry was recorded, so only the actions offset is
        // reset. After setCollapsedWidth(320), the list gets width 320 and x collapsedX.
        if (collapsedWidth > 0) {
            ViewGroup.LayoutParams params = listContainer.getLayoutParams();
            params.width = collapsedWidth;
            listContainer.setLayoutParams(params);
            listContainer.setX(collapsedX);
        }
        actionsView.setTranslationY(0);
    }

    public SavedSearch getSelectedSearch() {
        // deleteSelectedSearch treats a null result as no selection. When several rows are
        // selected, only the first is returned.
        return (SavedSearch) getAdapter().getFirstSelectedItem();
    }

    /**
     * Clears the selection; subclasses open the search first.
     */
    public void openSelectedSearch() {
        // The full notify redraws the selected state of every row.
        getAdapter().getSelectedItems().clear();
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap always opens results, even in edit mode; selection changes come only through
        // onSelectionChanged.
        openDetails(position);
    }

    @Override
    public void openDetails(int position) {
        getBaseActivity().addFragment(SearchResultFragment.newInstanceFromSavedSearch((SavedSearch) getAdapter().getItem(position)));
    }

    @Override
    public void onSelectionChanged(int index) {
        // Only the toggled row is redrawn.
        getAdapter().toggleItemAt(index);
        getAdapter().notifyItemChanged(index);
    }

    @Override
    public void setPushNotification(int position, int active) {
        SavedSearch search = (SavedSearch) getAdapter().getItem(position);
        // active is a bit mask, with 1 for push and 2 for e-mail, and the whole mask is stored on
        // the search. With 3, push is sent as true.
        search.setNotificationType(active);
        // The reply is ignored, so the local mask stays set even if the server update fails.
        SavedSearchRepository.getInstance().updatePushAlert(search.getId(), (active & 1) == 1, new Callback<Boolean>() {
            @Override
            public void onResult(Result<Boolean> result) {
            }
        });
    }

    @Override
    public void setEmailNotification(int position, int active) {
        SavedSearch search = (SavedSearch) getAdapter().getItem(position);
        search.setNotificationType(active);
        // Only bit 2 is sent: active 2 sends true, and active 1 sends false.
        SavedSearchRepository.getInstance().updateEmailAlert(search.getId(), (active & 2) == 2, new Callback<Boolean>() {
            @Override
            public void onResult(Result<Boolean> result) {
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getCollapsedX() {
        return collapsedX;
    }

    public void setCollapsedX(int collapsedX) {
        this.collapsedX = collapsedX;
    }

    public int getCollapsedY() {
        return collapsedY;
    }

    public void setCollapsedY(int collapsedY) {
        this.collapsedY = collapsedY;
    }

    public int getCollapsedWidth() {
        return collapsedWidth;
    }

    /**
     * A positive width makes resetLayout restore the list geometry; 0 makes it skip that step.
     */
    public void setCollapsedWidth(int collapsedWidth) {
        this.collapsedWidth = collapsedWidth;
    }

    public View getListContainer() {
        return listContainer;
    }

    public View getSearchBar() {
        return searchBar;
    }

    public View getActionsView() {
        return actionsView;
    }
}
