/*
 * Adds itself over the Activity's content to show an HTML ad and takes itself off when the ad
 * closes, by back or by the adapter. A mediated ad goes to its own show, and this view stays
 * unattached for it. Closing clears the whole ad, where the base only stops viewability.
 */
package com.smartadserver.android.library;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.smartadserver.android.library.mediation.AdInstance;
import com.smartadserver.android.library.exception.AdDisplayException;
import com.smartadserver.android.library.views.AdView;

/**
 * The interstitial ad view, built with its Activity and placed in no layout: once loaded, an HTML
 * ad covers the Activity's content until back is pressed, and a mediated ad is shown full screen
 * by its ad SDK.
 */
public class InterstitialAdView extends AdView {

    public InterstitialAdView(Activity activity) {
        super(activity);
    }

    @Override
    protected void display(View creativeView, AdInstance creative) throws AdDisplayException {
        if (creative != null) {
            creative.show();
            return;
        }
        // getContext is the constructor's Activity, so the cast holds.
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.display(creativeView, null);
        // Focus is what lets onKeyPreIme receive back.
        requestFocus();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is taken only while this view is attached, that is while an HTML ad covers the
        // content, and is reported as the ad closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
            getInternalListener().onAdWillHide();
            getInternalListener().onAdHidden();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void adHidden() {
        clear();
    }

    @Override
    protected void clear() {
        super.clear();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * A displayed interstitial fills the screen.
     */
    @Override
    protected double viewablePercent() {
        return 100;
    }
}
