/*
 * A selection list variant that drives the parent SelectionFragment's detail pane. When the list
 * changes, it shows the first ad, or hides the detail if the list is empty. Taps toggle selection
 * in edit mode and otherwise open the tapped ad. When selections are cleared and none remain, the
 * detail is hidden for an empty list, or item 0 is tapped again. Every call into the parent is
 * skipped unless the parent is a SelectionFragment.
 */
package fr.solnera.android.plf.application.selection;

import android.view.View;

import fr.solnera.android.plf.domains.models.Ad;

public class SelectionModifyFragment extends SelectionListFragment {

    public static SelectionModifyFragment newInstance() {
        return new SelectionModifyFragment();
    }

    @Override
    protected void exitEditMode() {
        super.exitEditMode();

        if (getParentFragment() instanceof SelectionFragment) {
            setEditMode(false);
        }
    }

    @Override
    protected void onListChanged() {
        super.onListChanged();

        if (getAdapter().getItemCount() > 0) {
            if (!(getParentFragment() instanceof SelectionFragment)) return;
            ((SelectionFragment) getParentFragment()).showAdDetail(((Ad) getAdapter().getItem(0)).getId());
        } else {
            if (!(getParentFragment() instanceof SelectionFragment)) return;
            ((SelectionFragment) getParentFragment()).hideAdDetail();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (isEditMode()) {
            toggleSelection(position);
        } else {
            if (!(getParentFragment() instanceof SelectionFragment)) return;
            ((SelectionFragment) getParentFragment()).showAdDetail(((Ad) getAdapter().getItem(position)).getId());
        }
    }

    @Override
    protected void onSelectionsCleared() {
        super.onSelectionsCleared();

        if (getAdapter().getSelectedItems().isEmpty()) {
            if (getAdapter().getItems().isEmpty()) {
                if (!(getParentFragment() instanceof SelectionFragment)) return;
                ((SelectionFragment) getParentFragment()).hideAdDetail();
            } else {
                // Reuses the tap path for the first row, passing no view. Outside edit mode this
                // shows item 0's detail; in edit mode it toggles item 0's selection.
                onItemClick(null, 0);
            }
        }
    }

}
