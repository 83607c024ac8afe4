/*
 * Builds a round loader widget: a translucent oval background with two images stacked over the
 * same area, a fixed base image and one above it that callers turn with setAngle. The constructor
 * takes both bitmaps from ImageAssets, and setAngle applies its change through the view's message
 * queue.
 */
package com.smartadserver.android.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.resources.ImageAssets;

/**
 * <p>Circular loader showing a rotatable image on top of a fixed one.</p>
 */
public class CircleLoaderView extends RelativeLayout {

    private ImageView baseImage;
    private ImageView rotatingImage;

    /**
     * NewApi lint is suppressed because setBackground is reached only on Jelly Bean and later,
     * behind the version check below.
     */
    @SuppressLint("NewApi")
	public CircleLoaderView(Context context) {
        super(context);

        baseImage = new ImageView(getContext());
        baseImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        rotatingImage = new ImageView(getContext());
        rotatingImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        Bitmap baseBitmap = ImageAssets.circleLoaderBaseBitmap;
        baseImage.setImageDrawable(new BitmapDrawable(getResources(), baseBitmap));

        Bitmap rotatingBitmap = ImageAssets.circleLoaderRotatingBitmap;
        rotatingImage.setImageDrawable(new BitmapDrawable(getResources(), rotatingBitmap));

        //set background
        ShapeDrawable backgroundShape = new ShapeDrawable( new OvalShape() );
        // ARGB string whose alpha of 0x66 over black gives a partially transparent dark disc.
        backgroundShape.getPaint().setColor( Color.parseColor("#66000000") );
        backgroundShape.getPaint().setStyle( Paint.Style.FILL );
        backgroundShape.getPaint().setAntiAlias( true );
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(backgroundShape);
        } else {
            setBackgroundDrawable(backgroundShape);
        }

        // A single params object is shared, so both images fill and center in the layout and
        // overlap exactly.
        LayoutParams imageLayoutParam = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        imageLayoutParam.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
        addView(baseImage, imageLayoutParam);
        // Added after the base image, so it is drawn on top of it.
        addView(rotatingImage, imageLayoutParam);
    }

    public void setAngle(final float angle) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                rotatingImage.setRotation(angle);
            }
        };
        // The rotation is applied later on the UI thread, so setAngle can be called from a
        // background thread, and calls take effect in the order they were posted.
        post(r);
    }
}
