/*
 * Adds nothing to AdView; display keeps the base behaviour, which needs a view to place.
 */
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.views.AdView;

/**
 * The banner ad view, placed in a layout: the loaded ad shows inside it.
 */
public class SASBannerView extends AdView {

    public SASBannerView(Context context) {
        super(context);
    }

    /**
     * The constructor layout inflation uses.
     */
    public SASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
