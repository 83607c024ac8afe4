/*
 * Binds MenuItem rows to the cell_menu layout, with selection switched on at construction. Each
 * bind tints the icon, upper-cases the title, alternates two backgrounds by row parity, and hides
 * the subtitle and badge views when they have no value. The support row is never selectable, so
 * tapping it acts without moving the highlight.
 */
package fr.solnera.android.plf.application.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.list.SelectableAdapter;

/**
 * Menu Adapter
 */
public class MenuAdapter extends SelectableAdapter {

    /**
     * Holds the four views of one cell, so binding does not have to look them up again.
     */
    public class MenuViewHolder extends ViewHolder {

        ImageView icon;
        TextView title, subtitle, number;

        public MenuViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.cell_menu_icon);
            title = itemView.findViewById(R.id.cell_menu_title);
            subtitle = itemView.findViewById(R.id.cell_menu_subtitle);
            number = itemView.findViewById(R.id.cell_menu_number);
        }
    }

    /**
     * Constructor
     * @param context  The context
     */
    public MenuAdapter(Context context) {
        super(context);
        setSelectionEnabled(true);
    }

    private void bindItem(MenuViewHolder holder, MenuItem menuItem, int position) {

        // The image is wrapped and given a tint list, so the icon's colour follows the view's
        // state through the selector.
        holder.icon.setImageResource(menuItem.getIconRes());
        ColorStateList colorStateList = ContextCompat.getColorStateList(holder.icon.getContext(), R.color.menu_item_tint_color_selector);
        Drawable icon = DrawableCompat.wrap(holder.icon.getDrawable());
        DrawableCompat.setTintList(icon, colorStateList);
        holder.icon.setImageDrawable(icon);

        // title
        holder.title.setText(getContext().getString(menuItem.getTitleRes()).toUpperCase());

        // background
        if (position % 2 == 0) {
            // Rows 0, 2, 4… use the second background selector and rows 1, 3, 5… the first, which
            // makes row backgrounds alternate.
            holder.itemView.setBackgroundResource(R.drawable.menu_item_background_2_selector);
        }
        else {
            holder.itemView.setBackgroundResource(R.drawable.menu_item_background_selector);
        }

        // subtitle
        if (menuItem.getSubtitleRes() != 0) {
            // A subtitle id of 0 means none. The view is set back to VISIBLE here because holders
            // are reused, and set to GONE otherwise so it takes no space.
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(menuItem.getSubtitleRes());
        }
        else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // number
        if (menuItem.getBadgeCount() > 0) {
            // Only a positive count shows a badge; for example, 3 shows "3". A count of 0 or less
            // hides it.
            holder.number.setVisibility(View.VISIBLE);
            holder.number.setText(String.valueOf(menuItem.getBadgeCount()));
        }
        else {
            holder.number.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public boolean isSelectableAt(int position) {

        // The support row is excluded by its title resource. Other non-null rows follow the base
        // rule, and a null item is never selectable.
        if (getItem(position) != null && ((MenuItem) getItem(position)).getTitleRes() != R.string.menu_support)
            return super.isSelectableAt(position);

        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        bindItem((MenuViewHolder) holder, (MenuItem) getItem(position), position);
    }
}
