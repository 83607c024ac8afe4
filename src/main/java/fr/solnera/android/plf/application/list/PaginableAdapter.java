package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter that loads its items page by page and shows a loader cell at the end of the list
 * until the last page has been reached.
 */
public abstract class PaginableAdapter extends SelectableAdapter {

    /**
     * View type of the loader row; subclass view types must never use this value.
     */
    public static int loaderViewType = -45878;
    private LoadingCell loadingCell;
    private boolean loading, lastPageReached;
    private int currentPage = 0;
    private int lastItemCount;

    private boolean autoLoad = true;

    /**
     * Held weakly, so the owner must keep its own reference to the callback for paging to keep
     * working.
     */
    private WeakReference<PaginationCallback> callbackRef;

    public PaginableAdapter(Context context, PaginationCallback callback) {
        super(context);
        callbackRef = new WeakReference<>(callback);

    }

    public void onDataLoaded(List<? extends Parcelable> pageData, Exception exception) {
        applyData(pageData, exception, 0);
    }

    /**
     * Ends a pending load: updates the loader cell and clears the loading flag, then appends the
     * items. realFirstIndex items at the start of pageData are not counted toward pages.
     */
    public void applyData(List<? extends Parcelable> pageData, Exception exception, int realFirstIndex) {
        if (loadingCell != null) {
            loadingCell.update(exception);

        }
        loading = false;
        if (exception == null) {
            // advance the page counter until the received items are consumed, detecting the last page
            int itemsLeft = pageData == null ? 0 : pageData.size() - realFirstIndex;
            // Each pass takes the size of the next page from the callback; 0 means there is no
            // such page. With page size 20 and 25 items, page 1 leaves 5 and page 2 leaves -15, so
            // the last page is reached. Exactly 20 items leaves 0 and paging goes on.
            int pageSize = 0;
            do {
                currentPage = currentPage + 1;
                pageSize = callbackRef.get().getPageSize(this, currentPage);
                if (pageSize == 0) {
                    itemsLeft = 0;
                } else {
                    itemsLeft -= pageSize;
                }
            } while (itemsLeft > 0);
            if (itemsLeft < 0 || (pageSize == 0 && itemsLeft == 0)) {
                lastPageReached = true;
            }
        }

        if (pageData != null && !pageData.isEmpty()) {
            if (lastPageReached) {
                // The loader row disappears once the last page is reached: it is reported removed
                // from the old item count, where it sat, and the new rows inserted there.
                int startPosition = getItems() == null ? 0 : getItems().size();
                addItems(pageData, false);
                if (startPosition > 0) notifyItemRemoved(startPosition);
                notifyItemRangeInserted(startPosition, pageData.size());
            } else {
                addItems(pageData);
            }

        } else if (lastPageReached && getItemCount() > 0) {
            // no items left: the loader row, shown after the items, was at getItemCount(). After
            // an error it stays, to show the error.
            notifyItemRemoved(getItemCount());
        }
    }

    protected abstract LoadingCell createLoader(PaginableAdapter adapter, int baseIndex);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == loaderViewType) {
            // The loader cell receives the current page count as its base index. It shows the
            // state of the pending load, and its retry button loads the page again.
            loadingCell = createLoader(this, currentPage);
            loadingCell.setAdapter(this);
            return new LoaderViewHolder(loadingCell);
        }
        return null;
    }

    /**
     * Allows only one request at a time and returns false while a page is still awaited. Only
     * applyData or clear reset the flag.
     */
    public boolean loadNextPage() {
        if (!loading) {
            loading = true;
            callbackRef.get().onPageRequested(this, currentPage + 1);
            return true;
        } else {
            Log.d("PaginableAdapter", "Already waiting for data");
            return false;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Back to page 0, so the next load requests page 1 again.
        currentPage = 0;
        loading = false;
        lastPageReached = false;
    }

    @Override
    public int getItemCount() {

        // Adds one row for the loader until the last page is reached. An empty list shows no rows,
        // not even the loader, so the first page has to be requested through loadNextPage.
        lastItemCount = super.getItemCount();
        if (lastItemCount > 0) {
            return lastPageReached ? lastItemCount : lastItemCount + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions without an item (the loader row) are never clickable or selectable.
        if (getItem(position) == null) {
            return loaderViewType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public boolean isClickableAt(int position) {
        if (getItem(position) == null) {
            return false;
        }
        return super.isClickableAt(position);
    }

    @Override
    public boolean isSelectableAt(int position) {
        if (getItem(position) == null) {
            return false;
        }
        return super.isSelectableAt(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding the loader row, that is, scrolling it into view, requests the next page.
        if (holder instanceof LoaderViewHolder) {
            loadNextPage();
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Keys must match saveState. "LAST_OFFSET" holds lastPageReached.
        currentPage = savedInstanceState.getInt("CURRENT_PAGE");
        lastPageReached = savedInstanceState.getBoolean("LAST_OFFSET");
        autoLoad = savedInstanceState.getBoolean("AUTO_LOAD");
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = super.saveState();
        bundle.putInt("CURRENT_PAGE", currentPage);
        bundle.putBoolean("LAST_OFFSET", lastPageReached);
        bundle.putBoolean("AUTO_LOAD", autoLoad);
        return bundle;
    }

    public class LoaderViewHolder extends ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }

    }
}
