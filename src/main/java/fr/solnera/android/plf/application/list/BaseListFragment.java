/*
 * Hosts a RecyclerView list on top of BaseFragment. onCreateView gets the adapter from the
 * subclass's createAdapter and fills it from a saved adapter Bundle or through loadInitialData. It
 * then makes the fragment the adapter's ItemClickListener and attaches the divider, the layout
 * manager and optional swipe handling. onSaveInstanceState writes the adapter and layout-manager
 * state under the two keys that readState reads back, and resetViews drops all of it so the next
 * view starts fresh. The adapter's data observer reaches onDataChanged, which keeps the empty view
 * in step with the item count.
 */
package fr.solnera.android.plf.application.list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.fragments.BaseFragment;

public abstract class BaseListFragment<A extends SelectableAdapter> extends BaseFragment implements ItemClickListener
{

    /**
     * Kept across onCreateView calls while non-null, so a recreated view reuses the same adapter
     * and its items; only resetViews clears it.
     */
    private A adapter;
    /**
     * Adapter Bundle from readState; when present, onCreateView restores the new adapter from it
     * instead of calling loadInitialData.
     */
    private Bundle adapterState;
    /**
     * Layout manager state from readState, applied to the new layout manager before the adapter is
     * attached.
     */
    private Parcelable recyclerState;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Optional view with id empty_view; it is null when the layout has none, and updateEmptyView
     * checks for that.
     */
    private View emptyView;

    @Override
    protected void readState(Bundle bundle)
    {
        super.readState(bundle);
        adapterState = bundle.getBundle("ADAPTER_BUNDLE");
        recyclerState = bundle.getParcelable("RECYCLER_VIEW_BUNDLE");
    }

    /**
     * Hook run only when a new adapter is made with no saved adapter state, so restored items are
     * not loaded again.
     */
    protected void loadInitialData()
    {
    }

    protected abstract A createAdapter();

    /**
     * Default is a vertical list whose smooth scrolls end with the target row at the top.
     */
    protected RecyclerView.LayoutManager createLayoutManager()
    {
        return new TopLinearLayoutManager(getContext());
    }

    protected boolean shouldAddDivider()
    {
        return true;
    }

    public A getAdapter()
    {
        return adapter;
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    @Override
    protected int getLayoutRes()
    {
        return 0;
    }

    protected boolean hasFixedSize()
    {
        return true;
    }

    public boolean isSwipeEnabled()
    {
        return false;
    }

    /**
     * Called from the ItemTouchHelper callback only when isSwipeEnabled returns true; the position
     * comes from getAdapterPosition and can be RecyclerView.NO_POSITION.
     */
    protected void onSwiped(View itemView, int adapterPosition, int direction)
    {
    }

    public void updateEmptyView()
    {
        if (emptyView!=null){
            // Example: 0 items shows the empty view, while 3 items hide it with GONE so it takes
            // no space.
            emptyView.setVisibility(getAdapter().getItemCount()>0?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning true reports the long click as consumed; SelectableAdapter passes this value
        // back to the view's long-click listener.
        return true;
    }

    @Override
    public void onItemClick(View view, int position)
    {
    }

    @Override
    public void onDataChanged() {
        // Reached through SelectableAdapter's data observer on each change notification, so the
        // empty view follows inserts, removals and full refreshes.
        updateEmptyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // A RecyclerView with some commonly used features
        this.recyclerView = root.findViewById(android.R.id.list);
        // A null adapter means a first view or one after resetViews; otherwise the existing
        // adapter keeps its items and selection.
        if (adapter == null){
            adapter = createAdapter();
            if (adapterState != null){
                adapter.restoreState(adapterState);
            } else {
                loadInitialData();
            }
        }

        // Set on each view creation, for a reused adapter too; setListener only stores the
        // reference.
        adapter.setListener(this);


        // The decoration goes on the RecyclerView just found in the new root, so it is added once
        // per view.
        if (shouldAddDivider()){
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        }

        recyclerView.setHasFixedSize(hasFixedSize());

        layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);

        // Restored before setAdapter, so the saved scroll position is there when the first layout
        // with the adapter runs.
        if (recyclerState != null){
            layoutManager.onRestoreInstanceState(recyclerState);
        }

        if (isSwipeEnabled()){
            // swipe left or right
            ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                // Always false. The swipe override onSwiped forwards the item view, the adapter position
                // and the direction to onSwiped.
                @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
                {
                    return false;
                }

                @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
                {
                    BaseListFragment.this.onSwiped(viewHolder.itemView, viewHolder.getAdapterPosition(), direction);
                }
            };

            // The callback's drag directions are 0, so rows can be swiped but not dragged.
            new ItemTouchHelper(swipeCallback).attachToRecyclerView(getRecyclerView());

        }

        recyclerView.setAdapter(adapter);

        this.emptyView = root.findViewById(R.id.empty_view);

        // Runs after setAdapter so the empty view matches the items already restored or loaded.
        updateEmptyView();

        return root;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Written only while an adapter exists, so after resetViews nothing is saved under these
        // keys.
        if (adapter != null){
            outState.putBundle("ADAPTER_BUNDLE", adapter.saveState());
        }

        if (layoutManager != null){
            outState.putParcelable("RECYCLER_VIEW_BUNDLE", layoutManager.onSaveInstanceState());
        }
    }

    @Override
    protected void resetViews()
    {
        super.resetViews();
        // Dropping the adapter and both saved states makes the next onCreateView build a new
        // adapter and call loadInitialData.
        recyclerView = null;
        adapter = null;
        adapterState = null;
        recyclerState = null;
        layoutManager = null;
        emptyView = null;
    }


}
