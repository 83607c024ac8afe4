/*
 * Loops a loader animation inside a FrameLayout. The overlay slides right by its own measured
 * width over 3 s, then the image fades out over 0.5 s, and the end of the fade starts a new cycle
 * if the view is still shown. The started flag keeps cycles from overlapping: resetLoader sets it,
 * and both the end of the fade and stopAnimations clear it. Because the slide distance is the
 * measured width, starting waits for a layout pass whenever that width is still 0. Changes in
 * visibility and detachment from the window stop or resume the loop.
 */
package fr.solnera.android.plf.application.loader;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import fr.solnera.android.plf.R;

public class FPLoader extends FrameLayout {

    private View loaderImage;
    private View loaderOverlay;
    private boolean started;

    public FPLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.loader, this, true);
        loaderImage = findViewById(R.id.loader_image);
        loaderOverlay = findViewById(R.id.loader_overlay);
        // While the view has no parent, isShown() is false, so the loop is normally started later
        // from onVisibilityChanged.
        if (this.isShown()) {
            startAnimationIfShown();
        }
    }

    /**
     * Puts the overlay back at x 0 and the image back to full opacity before each cycle. Setting
     * started here stops any other caller from launching a second cycle at the same time.
     */
    private void resetLoader() {
        loaderOverlay.setX(0);
        loaderImage.setAlpha(1.0f);
        started = true;
        slideOverlay();
    }

    /**
     * If the overlay has not been measured yet, a one-shot layout listener waits for a non-zero
     * width, removes itself, and then starts the cycle.
     */
    private void startAnimationIfShown() {
        if (started || !isShown()) {
            return;
        }
        if (loaderOverlay.getMeasuredWidth() > 0) {
            resetLoader();
        } else {
            loaderOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (loaderOverlay.getMeasuredWidth() > 0) {
                        loaderOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resetLoader();
                    }
                }
            });
        }
    }

    private void fadeOutImage() {
        loaderImage.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // started must be cleared first, or startAnimationIfShown would return at
                        // once and the loop would stop.
                        started = false;
                        //Start drawing a new animation if the loader is shown
                        startAnimationIfShown();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void slideOverlay() {
        // The slide distance is the overlay's measured width, so an overlay 300 px wide moves 300
        // px to the right over 3000 ms.
        loaderOverlay.animate()
                .translationX(loaderOverlay.getMeasuredWidth())
                .setDuration(3000)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fadeOutImage();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void stopAnimations() {
        // Clearing started lets the next call to startAnimationIfShown begin a fresh cycle from
        // the reset position.
        started = false;
        loaderOverlay.animate().cancel();
        loaderImage.animate().cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes on this view or its direct parent are handled. As at start-up, the decision
        // waits for a measured width, then stops the loop when hidden or starts it when shown.
        if (changedView == this || changedView == getParent()) {
            if (loaderOverlay.getMeasuredWidth() > 0) {
                if (!isShown()) {
                    stopAnimations();
                } else {
                    startAnimationIfShown();
                }
            } else {
                loaderOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (loaderOverlay.getMeasuredWidth() > 0) {
                            loaderOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            if (!isShown()) {
                                stopAnimations();
                            } else {
                                startAnimationIfShown();
                            }
                        }
                    }
                });

            }
        }
    }
}
