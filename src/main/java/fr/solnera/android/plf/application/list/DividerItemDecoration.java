/*
 * Draws the theme's listDivider drawable between RecyclerView rows and reserves room for it above
 * each row except the first.
 */
package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context){
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // Index 0 matches the single entry of ATTRS.
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // The view that getChildAdapterPosition reports as 0 gets no offset. Every other view gets a top offset equal
        // to the divider's height.
        if (parent.getChildAdapterPosition(view) == 0)
        {
            return;
        }

        outRect.top = divider.getIntrinsicHeight();

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the RecyclerView's width inside its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last visible child, so dividers fall only between rows: 3 visible
        // children get dividers below children 0 and 1.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: child bottom 200, bottom margin 8 and divider height 2 give bounds from 208
            // to 210, filling the top offset that getItemOffsets reserves for the next row.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

}
