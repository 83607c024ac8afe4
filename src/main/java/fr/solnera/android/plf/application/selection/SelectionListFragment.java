/*
 * A list of favourite ads fed by the FavoriteManager singleton; the factory picks
 * SelectionModifyFragment on tablets and SelectionViewFragment elsewhere. Row taps toggle
 * selection or open the ad viewer, depending on edit mode, and the phone and contact buttons go to
 * the ad's agency. Turning edit mode off sends one removal request per selected favourite. Only
 * after the last reply does it clear the selection and reload. Every load ends in onListChanged,
 * which also refreshes the menu's ad count.
 */
package fr.solnera.android.plf.application.selection;

import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.network.callback.Callback;
import app.network.callback.Result;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.ads.AdViewerFragment;
import fr.solnera.android.plf.application.ads.ContactAgencyFragment;
import fr.solnera.android.plf.application.favorites.FavoriteManager;
import fr.solnera.android.plf.application.list.BaseListFragment;
import fr.solnera.android.plf.application.searchresult.AdItemListener;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.domains.models.Ad;

/**
 * The favourite ads ("my selection"), loaded through FavoriteManager. In edit mode a tap selects a
 * row; leaving edit mode deletes the selected ads.
 */
public class SelectionListFragment extends BaseListFragment<SelectionAdapter> implements AdItemListener, SelectionListener {

    /**
     * The screen name passed to both the call dialog and the contact form.
     */
    private static final String SCREEN = "selection";

    /**
     * Toggled from the menu item; only the change from on to off has an effect here.
     */
    private boolean editMode;

    public static SelectionListFragment newInstance() {
        if (isTablet()) {
            return SelectionModifyFragment.newInstance();
        } else {
            return SelectionViewFragment.newInstance();
        }
    }

    @Override
    protected SelectionAdapter createAdapter() {
        SelectionAdapter adapter = new SelectionAdapter(getContext(), this, this);
        adapter.setAllowDeselection(true);
        return adapter;
    }

    @Override
    protected void loadInitialData() {
        showLoader();
        FavoriteManager.getInstance().loadFavorites(new Callback<List<Ad>>() {
            @Override
            public void onResult(Result<List<Ad>> result) {
                // The fragment may be gone by the time the reply arrives; in that case nothing is
                // touched.
                if (isDestroyed()) return;
                hideLoader();
                // A reply with no value shows an empty list rather than keeping the previous rows.
                getAdapter().setItems(result.getValue() != null ? result.getValue() : new ArrayList<Ad>());
                onListChanged();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_simple_list;
    }

    @Override
    public int getMenuRes() {
        return R.menu.fragment_selections_modify;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Needs at least one ad; with an empty list the item does nothing here but still reaches
        // super.
        if (item.getItemId() == R.id.fragment_selections_menu_modify && getAdapter().getItemCount() > 0) {
            setEditMode(!isEditMode());
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode deletes the selected ads.
     */
    public void setEditMode(boolean editMode) {
        // Only the change from on to off deletes; setting true, or false while already off, just
        // stores the flag.
        boolean leaving = this.editMode && !editMode;
        this.editMode = editMode;
        if (leaving) {
            deleteSelectedItems();
        }
    }

    private void deleteSelectedItems() {
        // A copy, so the loop does not depend on the adapter's selection while requests are out.
        final List<Parcelable> selected = new ArrayList<>(getAdapter().getSelectedItems());
        if (selected.isEmpty()) {
            // With nothing selected it still clears and reloads, so leaving edit mode always
            // refreshes the list.
            exitEditMode();
            return;
        }
        // A one-element array lets the anonymous callbacks decrement a shared count. With 3
        // selected, the replies take it from 3 to 2 to 1 to 0, and only the third runs
        // exitEditMode.
        final int[] pending = {selected.size()};
        for (Parcelable item : selected) {
            FavoriteManager.getInstance().removeFavorite(((Ad) item).getId(), new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    // Failed removals count too, so exitEditMode runs once every request has
                    // replied, unless the fragment is destroyed by then.
                    if (--pending[0] == 0 && !isDestroyed()) {
                        exitEditMode();
                    }
                }
            });
        }
    }

    /**
     * Clears the selection and reloads the list.
     */
    protected void exitEditMode() {
        // The selection is cleared before the reload so it cannot outlive the rows it referred to.
        getAdapter().getSelectedItems().clear();
        loadInitialData();
        onSelectionsCleared();
    }

    protected void onListChanged() {
        updateEmptyView();
        // Either may be null, so both are checked before the menu reloads its ad count.
        if (getBaseActivity() != null && getBaseActivity().getMenuFragment() != null) {
            getBaseActivity().getMenuFragment().loadAdCount();
        }
    }

    protected void onSelectionsCleared() {
        // A full refresh, so every row drops its selected look.
        getAdapter().notifyDataSetChanged();
    }

    protected void toggleSelection(int position) {
        getAdapter().toggleItemAt(position);
        // Only that row is redrawn.
        getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onSelectionChanged(int index) {
        // The adapter's selection callback shares the same toggle as a tap in edit mode.
        toggleSelection(index);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isEditMode()) {
            toggleSelection(position);
        } else {
            // Outside edit mode, the viewer opens on the adapter's whole list at the tapped
            // position.
            getBaseActivity().addFragment(AdViewerFragment.newInstance((List<Ad>) getAdapter().getItems(), position, null));
        }
    }

    @Override
    public void onPhoneClick(int position) {
        // Uses the agency of the tapped ad, tagged with SCREEN.
        FPUtils.showCallAgencyDialog(getBaseActivity(), ((Ad) getAdapter().getItem(position)).getAgency(), SCREEN);
    }

    @Override
    public void onContactClick(int position) {
        Ad ad = (Ad) getAdapter().getItem(position);
        // Requires the ad to have an agency; the ad id and the agency name go to the contact form.
        getBaseActivity().addFragment(ContactAgencyFragment.newInstance(ad.getId(), ad.getAgency().getName(), SCREEN));
    }
}
