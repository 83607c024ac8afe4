// Stand-in for Ogury's interstitial callback.
package io.presage.interstitial;

public interface PresageInterstitialCallback {
    default void onAdLoaded() {
    }

    default void onAdNotAvailable() {
    }

    default void onAdError(int code) {
    }

    default void onAdDisplayed() {
    }
}
