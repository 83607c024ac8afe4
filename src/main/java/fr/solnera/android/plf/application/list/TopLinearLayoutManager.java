package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopLinearLayoutManager extends LinearLayoutManager {

    public TopLinearLayoutManager(Context context) {
        super(context);
    }

    public TopLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a TopSmoothScroller on the RecyclerView's context, passes the target position to its
     * setTargetPosition, and hands the scroller to startSmoothScroll.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        topSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSmoothScroller);
    }

    private class TopSmoothScroller extends LinearSmoothScroller
    {

        TopSmoothScroller(Context context)
        {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            // Delegates to the enclosing layout manager's computeScrollVectorForPosition for the same
            // position.
            return TopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override protected int getVerticalSnapPreference()
        {
            // Always SNAP_TO_START. This is the only value this scroller changes from its base.
            return SNAP_TO_START;
        }
    }
}
