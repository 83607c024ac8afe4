// Stand-in for the fast-scroll library (com.futuremind.recyclerviewfastscroll), which no registry serves.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

/** Makes the handle and the bubble of a FastScroller, and their behaviours. */
public abstract class ScrollerViewProvider {
    private FastScroller scroller;
    private ViewBehavior handleBehavior;
    private ViewBehavior bubbleBehavior;

    public void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    public abstract View provideHandleView(ViewGroup container);

    public abstract View provideBubbleView(ViewGroup container);

    public abstract TextView provideBubbleTextView();

    /** The offset of the bubble from the handle, along the scroll axis. */
    public abstract int getBubbleOffset();

    protected abstract ViewBehavior provideHandleBehavior();

    protected abstract ViewBehavior provideBubbleBehavior();

    /** Builds the behaviours once, when the scroller has the views; later calls return them. */
    public ViewBehavior[] behaviors() {
        if (handleBehavior == null) handleBehavior = provideHandleBehavior();
        if (bubbleBehavior == null) bubbleBehavior = provideBubbleBehavior();
        return new ViewBehavior[]{handleBehavior, bubbleBehavior};
    }

    public void onHandleGrabbed() {
        for (ViewBehavior behavior : behaviors()) if (behavior != null) behavior.onHandleGrabbed();
    }

    public void onHandleReleased() {
        for (ViewBehavior behavior : behaviors()) if (behavior != null) behavior.onHandleReleased();
    }

    public void onScrollStarted() {
        for (ViewBehavior behavior : behaviors()) if (behavior != null) behavior.onScrollStarted();
    }

    public void onScrollFinished() {
        for (ViewBehavior behavior : behaviors()) if (behavior != null) behavior.onScrollFinished();
    }
}
