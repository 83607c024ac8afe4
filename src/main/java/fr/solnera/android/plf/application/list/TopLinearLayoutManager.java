package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.r;

public class TopLinearLayoutManager extends LinearLayoutManager {

    public TopLinearLayoutManager(Context context) {
        super(context);
    }

    public TopLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds a TopSmoothScroller on the RecyclerView's context, passes the target position to its
     * p, and hands the scroller to K1.
     */
    @Override
    public void J1(RecyclerView recyclerView, RecyclerView.b0 state, int position) {
        TopSmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        topSmoothScroller.p(position);
        K1(topSmoothScroller);
    }

    private class TopSmoothScroller extends r
    {

        TopSmoothScroller(Context context)
        {
            super(context);
        }

        @Override
        public PointF a(int targetPosition)
        {
            // Delegates to the enclosing layout manager's a for the same position.
            return TopLinearLayoutManager.this.a(targetPosition);
        }

        @Override protected int B()
        {
            // Always -1. This is the only value this scroller changes from its base.
            return -1;
        }
    }
}
