package fr.solnera.android.plf.application.searchresult;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.futuremind.recyclerviewfastscroll.Utils;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager;

import fr.solnera.android.plf.R;

/**
 * bubbleText and handle stay null until provideBubbleView and provideHandleView run.
 * getBubbleOffset, provideBubbleBehavior and provideBubbleTextView read them, so those views must
 * exist first.
 */
public class AdFastScrollViewProvider extends ScrollerViewProvider {
    private TextView bubbleText;
    private View handle;

    @Override
    public int getBubbleOffset() {
        // The bubble is centred on the handle: with a vertical scroller, a handle height of 40 and a
        // bubble height of 31 give 20.0 - 15 = 5; otherwise a handle width of 40 and a bubble width
        // of 30 give 20.0 - 15 = 5.
        float parentCenterOffset;
        int childCenterOffset;
        if (getScroller().isVertical()) {
            parentCenterOffset = handle.getHeight() / 2f;
            childCenterOffset = bubbleText.getHeight() / 2;
        } else {
            parentCenterOffset = handle.getWidth() / 2f;
            childCenterOffset = bubbleText.getWidth() / 2;
        }

        return (int) (parentCenterOffset - childCenterOffset);
    }

    @Override
    protected ViewBehavior provideBubbleBehavior() {
        // Built from bubbleText, so provideBubbleView must already have run.
        return new FastScrollDragListener(new VisibilityAnimationManager.Builder(bubbleText).withHideDelay(0).build());
    }

    @Override
    public TextView provideBubbleTextView() {
        return bubbleText;
    }

    @Override
    public View provideBubbleView(ViewGroup parent) {
        bubbleText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fastscroll_bubble, parent, false);

        return bubbleText;
    }

    @Override
    protected ViewBehavior provideHandleBehavior() {
        return null;
    }

    @Override
    public View provideHandleView(ViewGroup parent) {
        handle = new View(getContext());
        // The inset goes on one axis or the other depending on the scroller's orientation. The width and height below
        // swap their dimension resources in the same way.
        int baseMargin = getScroller().isVertical()
                               ? 0
                               : getContext().getResources()
                                       .getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
        int crossAxisMargin = getScroller().isVertical()
                                      ? getContext().getResources()
                                              .getDimensionPixelSize(R.dimen.fastscroll__handle_inset)
                                      : 0;

        InsetDrawable inset = new InsetDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fastscroll__default_handle),
                2 * crossAxisMargin - 10,
                baseMargin,
                10,
                baseMargin);
        Utils.setBackground(handle, inset);

        int width = getContext().getResources()
                       .getDimensionPixelSize(getScroller().isVertical()
                                                      ? R.dimen.fastscroll__handle_clickable_width
                                                      : R.dimen.fastscroll__handle_height);
        int height = getContext().getResources()
                        .getDimensionPixelSize(getScroller().isVertical()
                                                       ? R.dimen.fastscroll__handle_height
                                                       : R.dimen.fastscroll__handle_clickable_width);
        handle.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        return handle;
    }

}
