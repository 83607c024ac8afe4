package com.smartadserver.android.library.mediation;

import android.view.View;

import com.smartadserver.android.library.exception.AdDisplayException;

/**
 * The ad a mediation adapter has loaded.
 */
public interface AdInstance {

    /**
     * The ad's view for a banner, null when the ad SDK displays the ad itself.
     */
    View getView();

    /**
     * Whether the ad can be shown now.
     */
    boolean isReady();

    /**
     * Has the ad SDK display the ad.
     */
    void show() throws AdDisplayException;

    /**
     * Listener of an ad instance's events.
     */
    interface AdInstanceListener {
    }
}
