/*
 * Interpolates linearly from the state read in the constructor to the targets: list width through
 * its layout params, list x, and the actions view's translationY. The start values are read when
 * the animation is built, so it must be created after layout and just before it starts.
 * willChangeBounds returns true because the list's size changes on each frame.
 */
package fr.solnera.android.plf.application.savedsearch.edit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the list container to a new x and width, and slides the actions view by an offset.
 */
class ToggleAnimation extends Animation {
    private final View list;
    private final View actions;
    private final int startWidth;
    private final int targetWidth;
    private final float startX;
    private final int targetX;
    private final float startActionsY;
    private final int actionsOffset;

    ToggleAnimation(View list, int targetWidth, int targetX, View actions, int actionsOffset) {
        this.list = list;
        this.actions = actions;
        // getWidth is 0 before layout, in which case the width would grow from 0.
        this.startWidth = list.getWidth();
        this.targetWidth = targetWidth;
        this.startX = list.getX();
        this.targetX = targetX;
        this.startActionsY = actions.getTranslationY();
        this.actionsOffset = actionsOffset;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Width 300 to 600 at time 0.5 gives 450; the int cast truncates any fraction.
        params.width = (int) (startWidth + (targetWidth - startWidth) * interpolatedTime);
        list.setLayoutParams(params);
        // startX is a float, so x moves smoothly while the width steps in whole pixels.
        list.setX(startX + (targetX - startX) * interpolatedTime);
        actions.setTranslationY(startActionsY + (actionsOffset - startActionsY) * interpolatedTime);
        // While running, the actions stay visible. At the end they are hidden only when the target
        // offset is 0 or less, so a collapse to 0 ends with them gone.
        actions.setVisibility(actionsOffset > 0 || interpolatedTime < 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
