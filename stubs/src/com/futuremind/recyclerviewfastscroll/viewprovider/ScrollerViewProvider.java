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
    private ViewBehavior[] behaviors;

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

    /** Builds the handle's and the bubble's behaviours; the scroller calls it once it has their views. */
    public void buildBehaviors() {
        behaviors = new ViewBehavior[]{provideHandleBehavior(), provideBubbleBehavior()};
    }

    public void onHandleGrabbed() {
        for (ViewBehavior behavior : behaviors) if (behavior != null) behavior.onHandleGrabbed();
    }

    public void onHandleReleased() {
        for (ViewBehavior behavior : behaviors) if (behavior != null) behavior.onHandleReleased();
    }

    public void onScrollStarted() {
        for (ViewBehavior behavior : behaviors) if (behavior != null) behavior.onScrollStarted();
    }

    public void onScrollFinished() {
        for (ViewBehavior behavior : behaviors) if (behavior != null) behavior.onScrollFinished();
    }
}
