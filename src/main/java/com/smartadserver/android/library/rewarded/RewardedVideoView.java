/*
 * Differs from InterstitialAdView only in type; its display, back handling and closing are the
 * interstitial's.
 */
package com.smartadserver.android.library.rewarded;

import android.app.Activity;

import com.smartadserver.android.library.InterstitialAdView;

/**
 * The rewarded video ad view: an interstitial whose mediation adapters report the reward through
 * getInternalEventListener().
 */
public class RewardedVideoView extends InterstitialAdView {

    public RewardedVideoView(Activity activity) {
        super(activity);
    }
}
