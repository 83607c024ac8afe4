package fr.solnera.android.plf.application.searchresult;

import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager;

/**
 * Wraps a VisibilityAnimationManager and ignores onScrollFinished between onHandleGrabbed and
 * onHandleReleased. onHandleReleased then clears the flag and hides the view itself.
 */
public class FastScrollDragListener implements ViewBehavior {
    private final VisibilityAnimationManager delegate;
    /**
     * Set by {@link #onHandleGrabbed()} and cleared by {@link #onHandleReleased()}; while set,
     * {@link #onScrollFinished()} does nothing.
     */
    private boolean isDragging;

    public FastScrollDragListener(VisibilityAnimationManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScrollFinished() {
        if (!isDragging) {
            delegate.hide();
        }
    }

    @Override
    public void onHandleGrabbed() {
        isDragging = true;
        delegate.show();
    }

    @Override
    public void onHandleReleased() {
        isDragging = false;
        delegate.hide();
    }

    @Override
    public void onScrollStarted() {
        delegate.show();
    }
}
