// Stand-in for the fast-scroll library (com.futuremind.recyclerviewfastscroll), which no registry serves.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;

/**
 * A handle beside a RecyclerView that follows its scroll and, dragged, scrolls it; a bubble beside
 * the handle shows the section title of the position, when the adapter provides one.
 */
public class FastScroller extends LinearLayout {
    private RecyclerView recyclerView;
    private ScrollerViewProvider viewProvider;
    private View handle;
    private View bubble;
    private boolean dragging;
    private int scrollOrientation;

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setOrientation(VERTICAL);
    }

    /** The orientation is the scroll's: the bubble and the handle stand side by side across it. */
    @Override
    public void setOrientation(int orientation) {
        scrollOrientation = orientation;
        super.setOrientation(orientation == VERTICAL ? HORIZONTAL : VERTICAL);
    }

    public boolean isVertical() {
        return scrollOrientation == VERTICAL;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (viewProvider == null || dragging) return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) viewProvider.onScrollStarted();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) viewProvider.onScrollFinished();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (handle != null && !dragging) setHandlePosition(scrollProportion());
            }
        });
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        removeAllViews();
        this.viewProvider = viewProvider;
        viewProvider.setFastScroller(this);
        bubble = viewProvider.provideBubbleView(this);
        handle = viewProvider.provideHandleView(this);
        addView(bubble);
        addView(handle);
        viewProvider.buildBehaviors();
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onHandleTouch(event);
            }
        });
    }

    private boolean onHandleTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = true;
            viewProvider.onHandleGrabbed();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float length = isVertical() ? getHeight() : getWidth();
            float position = isVertical() ? event.getRawY() - getLocationOnScreen()[1] : event.getRawX() - getLocationOnScreen()[0];
            float proportion = length <= 0 ? 0 : Math.max(0, Math.min(1, position / length));
            setHandlePosition(proportion);
            scrollTo(proportion);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            viewProvider.onHandleReleased();
            return true;
        }
        return false;
    }

    private float scrollProportion() {
        int offset = isVertical() ? recyclerView.computeVerticalScrollOffset() : recyclerView.computeHorizontalScrollOffset();
        int range = isVertical() ? recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
                : recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
        return range <= 0 ? 0 : (float) offset / range;
    }

    private void scrollTo(float proportion) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        int position = Math.min(adapter.getItemCount() - 1, (int) (proportion * adapter.getItemCount()));
        recyclerView.scrollToPosition(position);
        if (adapter instanceof SectionTitleProvider && viewProvider.provideBubbleTextView() != null) {
            viewProvider.provideBubbleTextView().setText(((SectionTitleProvider) adapter).getSectionTitle(position));
        }
    }

    private void setHandlePosition(float proportion) {
        float length = isVertical() ? getHeight() - handle.getHeight() : getWidth() - handle.getWidth();
        float offset = proportion * length;
        if (isVertical()) {
            handle.setY(offset);
            bubble.setY(offset + viewProvider.getBubbleOffset());
        } else {
            handle.setX(offset);
            bubble.setX(offset + viewProvider.getBubbleOffset());
        }
    }
}
