package fr.solnera.android.plf.application.list;

import android.view.View;

public interface ItemClickListener
{

    /**
     * Called when an item of the adapter is long-clicked; returns whether the event was consumed.
     */
    boolean onItemLongClick(View itemView, int position);

    /**
     * Called when an item of the adapter is clicked.
     */
    void onItemClick(View itemView, int position);

    /**
     * Called by the adapter's data observer after each change notification.
     */
    void onDataChanged();
}
