// Stand-in for Ogury's interstitial: load asks the ad stand-in for the started api key.
package io.presage.interstitial;

import android.app.Activity;

import io.presage.Presage;
import stubs.ads.AdNetworkStandIn;

public class PresageInterstitial {

    /** The code of onAdError when the ad stand-in cannot be reached. */
    public static final int NETWORK_ERROR = 1;

    private final Activity activity;

    private PresageInterstitialCallback callback = new PresageInterstitialCallback() {
    };

    private boolean loaded;

    public PresageInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        AdNetworkStandIn.ask(activity, "ogury", Presage.getInstance().getApiKey(), "", fills -> {
            loaded = Boolean.TRUE.equals(fills);
            if (loaded) {
                callback.onAdLoaded();
            } else if (fills == null) {
                callback.onAdError(NETWORK_ERROR);
            } else {
                callback.onAdNotAvailable();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        callback.onAdDisplayed();
    }
}
