/*
 * Shows SelectionItem rows with one cell layout, with selection turned on and deselection allowed
 * as soon as the adapter is built. Every view type gets the same inflated cell. Binding lets the
 * parent adapter apply its own state first, then writes the item's title and subtitle into the
 * cell.
 */
package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.solnera.android.plf.R;

public class SimpleSelectionAdapter extends SelectableAdapter {


    public SimpleSelectionAdapter(Context context) {
        super(context);
        setSelectionEnabled(true);
        setAllowDeselection(true);
    }

    private void bindSelectionItem(SelectionViewHolder holder, SelectionItem item) {
        holder.title.setText(item.getTitle());
        holder.rightText.setText(item.getSubtitle());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every row, whatever its type, is a SelectionViewHolder.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_simple_selection, viewGroup, false);
        return new SelectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Both casts assume every item is a SelectionItem; the holder cast holds because
        // onCreateViewHolder only creates SelectionViewHolder instances.
        bindSelectionItem((SelectionViewHolder) viewHolder, (SelectionItem) getItem(position));
    }

    public class SelectionViewHolder extends ViewHolder {
        ImageView icon;
        TextView title;
        TextView rightText;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cell_simple_selection_icon);
            title = itemView.findViewById(R.id.cell_simple_selection_title);
            rightText = itemView.findViewById(R.id.cell_simple_selection_right_text);
        }
    }
}
