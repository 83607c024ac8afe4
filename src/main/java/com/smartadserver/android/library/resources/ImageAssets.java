/*
 * shape draws all three bitmaps the same way, so they differ only in colour and in how much of the
 * disc they cover.
 */
package com.smartadserver.android.library.resources;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The loaders' images: plain placeholders drawn when the class loads, one solid shape each.
 */
public class ImageAssets {

    public static final Bitmap defaultLoaderBitmap = shape(0xFFFFFFFF, 270);

    public static final Bitmap circleLoaderBaseBitmap = shape(0x66FFFFFF, 360);

    public static final Bitmap circleLoaderRotatingBitmap = shape(0xFFFFFFFF, 90);

    /**
     * A 40x40 disc, or the sector of it that sweepAngle degrees cover.
     */
    private static Bitmap shape(int color, float sweepAngle) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. useCenter fills it as a
        // sector, so 90 gives the upper-right quarter, 270 three quarters and 360 the whole disc.
        new Canvas(bitmap).drawArc(new RectF(0, 0, 40, 40), -90, sweepAngle, true, paint);
        return bitmap;
    }
}
