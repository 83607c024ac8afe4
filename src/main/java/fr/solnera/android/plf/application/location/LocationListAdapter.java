/*
 * Adapts a mixed list of section headers and location rows for selection screens. Two view types
 * are used: 0 for HeaderItem titles, inflated from cell_header, and 1 for location entries,
 * inflated from cell_location. Headers can be neither selected nor clicked, so only location rows
 * take part in the selection the base adapter keeps. Binding fills the header title, or a location
 * row's title and right-hand text from its SelectionItem.
 */
package fr.solnera.android.plf.application.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.SelectableAdapter;
import fr.solnera.android.plf.application.list.SelectionItem;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;

public class LocationListAdapter extends SelectableAdapter
{
    public LocationListAdapter(Context context)
    {
        super(context);
        // Selection is enabled at construction, so callers get selectable rows without further
        // setup.
        setSelectionEnabled(true);
    }

    @Override
    public boolean isSelectableAt(int position)
    {
        Object item = getItem(position);

        // Header rows are excluded from selection, so a click on a section title never becomes the
        // selected item.
        if (item instanceof HeaderItem) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isClickableAt(int position)
    {
        Object item = getItem(position);

        // Headers also ignore clicks, keeping them out of onItemClick handling.
        if (item instanceof HeaderItem) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = getItem(position);

        // Type 0 means header and type 1 means location row; onCreateViewHolder relies on these
        // same two values.
        if (item instanceof HeaderItem) {
            return 0;
        } else if ((item instanceof SelectionItem) || (item instanceof AdministrativeArea) || (item instanceof City)) {
            // Raw AdministrativeArea and City objects share the location layout with SelectionItem
            // rows.
            return 1;
        }

        // Items of any other class take the base adapter's type.
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_location, parent, false);
            return new LocationViewHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Only HeaderItem and SelectionItem get text bound below; a raw AdministrativeArea or City
        // gets just the base binding.
        super.onBindViewHolder(holder, position);

        Object item = getItem(position);
        if (item instanceof HeaderItem) {
            bindHeader((HeaderViewHolder) holder, (HeaderItem) getItem(position));
        } else if (item instanceof SelectionItem) {
            bindLocation((LocationViewHolder) holder, (SelectionItem) getItem(position));
        }
    }

    private void bindHeader(HeaderViewHolder holder, HeaderItem item)
    {
        holder.headerTitle.setText(item.getTitle());
    }

    private void bindLocation(LocationViewHolder holder, SelectionItem item)
    {
        holder.titleText.setText(item.getTitle());
        // The subtitle fills the right-hand text, for example a result count in the counted lists.
        holder.rightText.setText(item.getSubtitle());
    }

    public class HeaderViewHolder extends ViewHolder
    {
        TextView headerTitle;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            headerTitle = itemView.findViewById(R.id.cell_header_title);
        }
    }

    public class LocationViewHolder extends ViewHolder
    {
        TextView titleText;
        TextView rightText;

        public LocationViewHolder(View itemView)
        {
            super(itemView);
            titleText = itemView.findViewById(R.id.cell_location_title);
            rightText = itemView.findViewById(R.id.cell_location_right_text);
        }
    }
}
