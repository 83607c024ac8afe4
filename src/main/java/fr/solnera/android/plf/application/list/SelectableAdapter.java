/*
 * Holds a list of Parcelable items for a RecyclerView and tracks which of them are selected, in
 * single or multiple mode. Row clicks go from ViewHolder to onItemClick, which toggles the
 * selection when enabled and then reports to the ItemClickListener. A data observer registered in
 * the constructor turns each change notification into onDataChanged on that same listener.
 * saveState and restoreState carry items, selection and four flags through a Bundle under fixed
 * keys. Selection is matched by value through contains and remove, so it relies on the items'
 * equals.
 */
package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter extends RecyclerView.Adapter<SelectableAdapter.ViewHolder> {

    private LayoutInflater inflater;

    /**
     * When false, toggling an item that is already selected keeps it selected.
     */
    private boolean allowDeselection;
    /**
     * When false, selecting an item first clears any other selection.
     */
    private boolean multiSelection;
    /**
     * Created lazily; null and empty both mean nothing is selected.
     */
    private List<Parcelable> selectedItems;
    private List<Parcelable> items;
    private Context context;
    private ItemClickListener listener;
    /**
     * Gates selection on row clicks only; toggleItem and setSelectedItem work whatever its value.
     */
    private boolean selectionEnabled;
    private boolean selectOnCellClick = true;


    public void setSelectionEnabled(boolean selectionEnabled)
    {
        this.selectionEnabled = selectionEnabled;
    }

    /**
     * add selected item on list. if  not multiselect and another selected we unselect before
     * @param item
     * @return true if selected false otherwise
     */
    public boolean toggleItem(Parcelable item) {

        if (selectedItems == null){
            this.selectedItems = new ArrayList<>();
        }

        boolean changedAll = false;
        // Already selected: with deselection allowed the item is removed and false returned;
        // otherwise it stays and true is returned.
        if (selectedItems.contains(item))
        {
            if (allowDeselection)
            {

                selectedItems.remove(item);
                return false;
            }

            return true;
        }

        // Single mode with a prior selection: the old item is dropped. Example: with A selected,
        // toggling B leaves only B.
        if (!multiSelection && !selectedItems.isEmpty())
        {
            changedAll = true;
            selectedItems.clear();
        }

        selectedItems.add(item);

        // The caller updates only the clicked view, so this full refresh is what redraws the old
        // row as unselected.
        if (changedAll) notifyDataSetChanged();

        return true;
    }

    public boolean toggleItemAt(Integer position)
    {
        return toggleItem(getItem(position));
    }

    public void addItems(List<? extends Parcelable> items)
    {
        addItems(items, true);
    }

    public void addItems(List<? extends Parcelable> items, boolean notifyDataSetChanged)
    {
        if (this.items == null)
        {
            this.items = new ArrayList<>();
        }

        // The list is created even for null or empty input, so getItems then returns an empty list
        // rather than null.
        if (items == null || items.isEmpty()) return;

        // Example: 3 existing items plus 2 new ones reports an insertion of 2 rows at position 3.
        final int startInsert = this.items.size();
        this.items.addAll(items);
        if (notifyDataSetChanged)
        {
            notifyItemRangeInserted(startInsert, items.size());
        }

    }

    public void clear()
    {
        clearItems();
    }

    public Context getContext()
    {
        return context;
    }

    public Parcelable getItem(int position)
    {

        // Returns null instead of throwing for a position outside the list or before any items
        // exist.
        if (items == null || position < 0 || position >= items.size()) return null;


        return items.get(position);
    }

    @Override
    public int getItemCount()
    {

        if (items != null)
        {
            return items.size();
        }

        return 0;
    }

    public List<? extends Parcelable> getItems()
    {
        if (items != null)
        {
            // This is the adapter's own list, so changes made through it send no notifications.
            return items;
        }

        return null;
    }

    public RecyclerView.AdapterDataObserver createDataObserver()
    {
        // Each callback calls its super and then notifyListener, so every kind of change
        // notification reaches the listener's onDataChanged.
        return new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                super.onChanged();
                notifyListener();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyListener();
            }

            @Override public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                notifyListener();
            }

            @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyListener();
            }

            @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                notifyListener();
            }

            @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyListener();
            }
        };
    }

    public Parcelable getFirstSelectedItem()
    {
        if (selectedItems != null && !selectedItems.isEmpty())
        {
            // In single mode this is the only selected item; in multiple mode it is the earliest
            // one still selected, in the order they were added.
            return selectedItems.get(0);
        }

        return null;
    }

    public List<Parcelable> getSelectedItems()
    {
        // Creates the list on demand and returns it directly, so callers can change the selection
        // without any notification.
        if (selectedItems == null) this.selectedItems = new ArrayList<>();
        return this.selectedItems;
    }

    /**
     * Returning false keeps a position from reaching the listener's click and long-click calls,
     * while selection can still toggle there.
     */
    public boolean isClickableAt(int position) {
        return true;
    }

    /**
     * Will add or remove selection to the given position. You can restrict the selection of an
     * item by returning false.
     * Default = true
     * @param position
     * @return
     */
    public boolean isSelectableAt(int position) {
        return true;
    }

    public boolean isSelected(Parcelable item)
    {

        if (selectedItems == null) return false;

        return selectedItems.contains(item);
    }

    public boolean isSelectedAt(Integer position)
    {
        return isSelected(getItem(position));
    }

    protected void notifyListener()
    {
        if (listener != null) listener.onDataChanged();
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position)
    {
        // At non-selectable positions the view's selected flag is left as it is.
        if (isSelectableAt(position))
        {
            holder.itemView.setSelected(isSelectedAt(position));
        }
    }

    public SelectableAdapter(Context context)
    {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Registered once here, so notifications made anywhere in the adapter reach
        // notifyListener.
        registerAdapterDataObserver(createDataObserver());

    }

    protected void onItemClick(View view, int adapterPosition)
    {
        // A row without a position (being removed or laid out again) is neither selected nor
        // reported.
        if (adapterPosition == RecyclerView.NO_POSITION) return;

        // Selection is toggled before the listener runs, so a listener reading
        // getFirstSelectedItem sees the state after this click.
        if (selectionEnabled && isSelectableAt(adapterPosition))
        {
            // The view takes toggleItem's result: true when the item ends up selected.
            view.setSelected(toggleItemAt(adapterPosition));
        }

        if (listener!=null && isClickableAt(adapterPosition)){
            listener.onItemClick(view, adapterPosition);
        }
    }

    protected boolean onItemLongClick(View view, int adapterPosition)
    {

        // False when no listener is set or the position is not clickable, which leaves the long
        // click unconsumed.
        if (listener != null&& isClickableAt(adapterPosition))
        {
            return listener.onItemLongClick(view, adapterPosition);
        }

        return false;
    }

    public void clearItems()
    {
        // Nothing is notified when the list is absent or already empty; otherwise all rows are
        // reported removed from 0, e.g. 5 items gives notifyItemRangeRemoved(0, 5).
        if (items != null && !items.isEmpty())
        {
            final int itemCount = items.size();
            items.clear();
            notifyItemRangeRemoved(0, itemCount);
        }
    }

    public void restoreState(Bundle adapterState) {
        // restore items
        this.items = adapterState.getParcelableArrayList("ITEMS");
        // Missing lists become empty ones, so after a restore neither list is null.
        if (this.items == null) items = new ArrayList<>();
        // restore selected items
        this.selectedItems = adapterState.getParcelableArrayList("SELECTED_ITEMS");
        if (this.selectedItems == null) selectedItems = new ArrayList<>();

        // Rows are refreshed here; each flag read below falls back to its current value when the
        // Bundle lacks its key.
        notifyDataSetChanged();

        // restore parameters
        this.multiSelection = adapterState.getBoolean("MULTI_SELECTION", multiSelection);
        this.allowDeselection = adapterState.getBoolean("ALLOW_DESELECTION", allowDeselection);
        this.selectionEnabled = adapterState.getBoolean("SELECTION_ENABLED", selectionEnabled);
        this.selectOnCellClick = adapterState.getBoolean("SELECT_ON_CELL_CLICK", selectOnCellClick);

    }

    public Bundle saveState() {
        // The casts rely on both lists being ArrayList, which every assignment in this class
        // produces; a null list is stored as null and restoreState reads it back as empty.
        Bundle savedState = new Bundle();
        // saving items
        savedState.putParcelableArrayList("ITEMS", (ArrayList)items);
        savedState.putParcelableArrayList("SELECTED_ITEMS", (ArrayList) selectedItems);
        // saving parameters
        savedState.putBoolean("MULTI_SELECTION", multiSelection);
        savedState.putBoolean("ALLOW_DESELECTION", allowDeselection);
        savedState.putBoolean("SELECTION_ENABLED", selectionEnabled);
        savedState.putBoolean("SELECT_ON_CELL_CLICK", selectOnCellClick);
        return savedState;
    }

    public void setAllowDeselection(boolean allowDeselection) {

        this.allowDeselection = allowDeselection;

    }

    public void setListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setItems(List<? extends Parcelable> items)
    {
        if (items != null)
        {
            // The given list is copied, so later changes to the caller's list do not reach the
            // adapter.
            this.items = new ArrayList<>(items);
        }

        else
        {
            this.items = new ArrayList<>();

        }

        notifyDataSetChanged();

    }

    public void setSelectedItem(Parcelable item)
    {

        // Replaces any selection with just this item and sends no notification, so rows already
        // bound keep their old selected state until they are bound again.
        this.selectedItems = new ArrayList<>();
        selectedItems.add(item);

    }



    /**
     * Inner, non-static holder, so its click listeners can call this adapter's onItemClick and
     * onItemLongClick with the holder's current adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // getAdapterPosition can be -1 here, and onItemClick then does nothing.
                    onItemClick(v, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(v, getAdapterPosition());
                }

            });
        }

    }
}
