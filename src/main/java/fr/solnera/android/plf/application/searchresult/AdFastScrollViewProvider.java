package fr.solnera.android.plf.application.searchresult;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.i_2;
import com.futuremind.recyclerviewfastscroll.j.c_2;
import com.futuremind.recyclerviewfastscroll.j.d_2;
import com.futuremind.recyclerviewfastscroll.j.e_2;

import fr.solnera.android.plf.R;

/**
 * bubbleText and handle stay null until l() and n() run. b(), j() and k() read them, so those
 * views must exist first.
 */
public class AdFastScrollViewProvider extends c_2 {
    private TextView bubbleText;
    private View handle;

    @Override
    public int b() {
        // With e().l() true, a handle height of 40 and a bubble height of 31 give 20.0 - 15 = 5.
        // Otherwise the whole bubble width is subtracted: a handle width of 40 and a bubble width
        // of 30 give -10.
        float parentCenterOffset;
        int childCenterOffset;
        if (e().l()) {
            parentCenterOffset = handle.getHeight() / 2f;
            childCenterOffset = bubbleText.getHeight() / 2;
        } else {
            parentCenterOffset = handle.getWidth() / 2f;
            childCenterOffset = bubbleText.getWidth();
        }

        return (int) (parentCenterOffset - childCenterOffset);
    }

    @Override
    protected d_2 j() {
        // Built from bubbleText, so l() must already have run.
        return new FastScrollDragListener(new e_2.c_2(bubbleText).b(0).a());
    }

    @Override
    public TextView k() {
        return bubbleText;
    }

    @Override
    public View l(ViewGroup parent) {
        bubbleText = (TextView) LayoutInflater.from(c()).inflate(R.layout.fastscroll_bubble, parent, false);

        return bubbleText;
    }

    @Override
    protected d_2 m() {
        return null;
    }

    @Override
    public View n(ViewGroup parent) {
        handle = new View(c());
        // The inset goes on one axis or the other depending on e().l(). The width and height below
        // swap their dimension resources in the same way.
        int baseMargin = e().l()
                               ? 0
                               : c().getResources()
                                       .getDimensionPixelSize(R.dimen.fastscroll__handle_inset);
        int crossAxisMargin = e().l()
                                      ? c().getResources()
                                              .getDimensionPixelSize(R.dimen.fastscroll__handle_inset)
                                      : 0;

        InsetDrawable inset = new InsetDrawable(b.i.e.a.f(c(), R.drawable.fastscroll__default_handle),
                2 * crossAxisMargin - 10,
                baseMargin,
                10,
                baseMargin);
        i_2.d(handle, inset);

        int width = c().getResources()
                       .getDimensionPixelSize(e().l()
                                                      ? R.dimen.fastscroll__handle_clickable_width
                                                      : R.dimen.fastscroll__handle_height);
        int height = c().getResources()
                        .getDimensionPixelSize(e().l()
                                                       ? R.dimen.fastscroll__handle_height
                                                       : R.dimen.fastscroll__handle_clickable_width);
        ViewGroup.LayoutParams handleLayoutParams = new ViewGroup.LayoutParams(width, height);

        handle.setLayoutParams(handleLayoutParams);

        return handle;
    }

}
