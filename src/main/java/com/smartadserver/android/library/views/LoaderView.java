/*
 * Shows a loader image spinning in the middle of the layout while consuming every touch, so views
 * beneath it get no touch events. The constructors build the ImageView and its repeating
 * RotateAnimation in initViews, then size the image through setLoaderBitmap, which defers its work
 * to the UI queue. Attaching to a window starts the spin after a 100 ms Timer delay, and detaching
 * cancels and resets the animation.
 */
package com.smartadserver.android.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.resources.ImageAssets;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Displays a rotating loader image.</p>
 */
public class LoaderView extends RelativeLayout {

    private RotateAnimation rotateAnimation;

    private ImageView imageView;

    /**
     * The single-argument form uses the default bitmap and fills the parent.
     */
    public LoaderView(final Context context) {
        this(context, null);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    public LoaderView(final Context context, Bitmap bitmap) {

        super(context);
        // This creates imageView, which the task posted by setLoaderBitmap writes to.
        initViews();

        // A null bitmap is replaced with the shared default, so setLoaderBitmap never receives
        // null from this constructor.
        if(bitmap == null) {
            bitmap = ImageAssets.defaultLoaderBitmap;
        }

        setLoaderBitmap(bitmap);

        // allow this view to receive focus (and thus, keyboard event)
        setFocusable(true);
        setFocusableInTouchMode(true);

        // consume every touch event on this view
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks each touch as handled, so touches do not reach the views
                // behind the loader.
                return true;
            }
        });

    }

    /**
     * Initialize the image view and its rotation animation
     */
    private void initViews() {

        imageView = new ImageView(getContext());
        addView(imageView);

        // allocate a rotation animation and associate an interpolator
        rotateAnimation = new RotateAnimation(0, 90,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);

        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setDuration(650);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The task keeps this Timer through setTimer so that, once the animation has started, it
        // can cancel the Timer and let its background thread end.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            private Timer timer;

            @Override
            public void run() {
                //start rotation animation
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // startAnimation has to run on the UI thread, which is why it is posted
                        // from the timer thread.
                        imageView.startAnimation(rotateAnimation);
                        timer.cancel();
                    }
                };
                post(r);
            }

            // Returns this so the task can be built, handed its Timer and passed to schedule in a
            // single expression.
            private TimerTask setTimer(Timer timer) {
                this.timer = timer;
                return this;
            }
        }.setTimer(t), 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel stops the running animation, and reset clears its state so the next attach starts
        // it from the beginning.
        rotateAnimation.cancel();
        rotateAnimation.reset();
    }

    /**
     * Set the bitmap for the loader
     * @param loaderBitmap the bitmap to display, scaled to the screen density
     */
    public void setLoaderBitmap(final Bitmap loaderBitmap) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // loaderBitmap must be non-null, since its width and height are read below.
                imageView.setImageBitmap(loaderBitmap);

                // Sizes are scaled relative to a density of 1.5. For example, a density of 3.0
                // gives a factor of 2, so a 40x40 bitmap becomes 80x80 with a 14 px margin on each
                // side.
                float assetDensityFactor = 1.5f;
                float screenDensityFactor = getResources().getDisplayMetrics().density / assetDensityFactor;
                int bitmapWidth = Math.round(loaderBitmap.getWidth() * screenDensityFactor);
                int bitmapHeight = Math.round(loaderBitmap.getHeight() * screenDensityFactor);
                int padding = Math.round(7 * screenDensityFactor);

                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
                imageLayoutParams.setMargins(padding, padding, padding, padding);
                imageLayoutParams.addRule(CENTER_IN_PARENT);
                imageView.setLayoutParams(imageLayoutParams);

            }
        };
        post(r);
    }

}
