// Stand-in for the fast-scroll library (com.futuremind.recyclerviewfastscroll), which no registry serves.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.view.View;

/** Shows a view, and hides it after a delay. */
public class VisibilityAnimationManager {
    private final View view;
    private final int hideDelay;

    private VisibilityAnimationManager(View view, int hideDelay) {
        this.view = view;
        this.hideDelay = hideDelay;
        view.setVisibility(View.INVISIBLE);
    }

    public void show() {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.animate().alpha(0f).setStartDelay(hideDelay).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    public static class Builder {
        private final View view;
        private int hideDelay = 1000;

        public Builder(View view) {
            this.view = view;
        }

        public Builder withHideDelay(int hideDelay) {
            this.hideDelay = hideDelay;
            return this;
        }

        public VisibilityAnimationManager build() {
            return new VisibilityAnimationManager(view, hideDelay);
        }
    }
}
