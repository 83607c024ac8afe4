/*
 * Wraps one AdState; AdView's onAdapterAdLoaded reaches onLoaded whatever the state holds.
 */
package com.smartadserver.android.library.mediation;

import com.smartadserver.android.library.admodel.AdDetails;

/**
 * The state of the ad an adapter reports as loaded.
 */
public class State {

    public final AdDetails.AdState adState;

    public State(AdDetails.AdState adState) {
        this.adState = adState;
    }
}
