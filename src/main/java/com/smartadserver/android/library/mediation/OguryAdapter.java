/*
 * Mediates interstitial requests to the Presage SDK and reports results through the
 * AdapterListener given to requestAd. requestAd rejects views that are not interstitials and
 * contexts that are not Activities. On its first accepted call it starts Presage and builds one
 * interstitial whose callback forwards load outcomes, and every accepted call triggers a new load.
 * getContent wraps that shared interstitial for readiness checks and display.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.smartadserver.android.library.InterstitialAdView;
import com.smartadserver.android.library.views.AdView;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.HashMap;

public class OguryAdapter implements MediationAdapter {

    /**
     * Set on the first accepted request, so Presage start and interstitial creation happen once
     * per adapter object.
     */
    private boolean initialized = false;

    private PresageInterstitial interstitial;

    private AdapterListener listener;

    private Presage presage = null;

    @Override
    public boolean isSdkAvailable() {
        // Starts true and turns false only when the Presage class cannot be loaded.
        boolean mediationAvailable = true;

        try {
            Class.forName("io.presage.Presage");
        } catch (Exception e) {
            mediationAvailable = false;
        }

        return mediationAvailable;
    }

    @Override
    public void requestAd(Context context, AdView adView, HashMap<String, String> options, AdapterListener listener) {
        if (!(adView instanceof InterstitialAdView)) {
            listener.onFailed("Ogury ad mediation only supports presageInterstitial ad placements");
            return;
        }

        if (!(context instanceof Activity)) {
            listener.onFailed("Ogury ad mediation requires the Context of the SASAdView to be an Activity");
            return;
        }
        this.listener = listener;

        Log.i("SASOgurySDKAdapter", "requestAd");
        if (!initialized) {
            initialized = true;
            presage = Presage.getInstance();
            // Read only on the first accepted request; later requests ignore their apikey option.
            String apiKey = options.get("apikey");
            presage.start(apiKey, context);

            interstitial = new PresageInterstitial((Activity) context);
            // Reads the listener field, so each load reports to the request that started it.
            interstitial.setInterstitialCallback(new PresageInterstitialCallback() {
                @Override
                public void onAdLoaded() {
                    // Success is forwarded only while the listener still reports that it is
                    // waiting for a result.
                    if (OguryAdapter.this.listener.isReady()) {
                        OguryAdapter.this.listener.onLoaded();
                    }
                }

                @Override
                public void onAdNotAvailable() {
                    OguryAdapter.this.listener.onFailed("Ogury has no ad available");
                }

                @Override
                public void onAdError(int code) {
                    OguryAdapter.this.listener.onFailed("Ogury error " + code);
                }
            });
        }
        // Runs on every accepted request and reuses the interstitial built by the first one.
        interstitial.load();
    }

    @Override
    public AdInstance getContent() {
        // Each call returns a new wrapper, but all of them read the interstitial field at call
        // time, so before any request isReady is false and show does nothing.
        return new AdInstance() {
            @Override
            public View getView() {
                return null;
            }

            @Override
            public boolean isReady() {
                return interstitial != null && interstitial.isLoaded();
            }

            @Override
            public void show() {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        };
    }

    /**
     * Only logs the call; the interstitial, listener and initialized flag keep their values.
     */
    @Override
    public void destroy() {
        Log.i("SASOgurySDKAdapter", "destroy() method has been called");
    }
}
