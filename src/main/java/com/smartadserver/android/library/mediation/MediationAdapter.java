package com.smartadserver.android.library.mediation;

import android.content.Context;

import com.smartadserver.android.library.views.AdView;

import java.util.HashMap;

/**
 *
 * Interface that must implemeted by 3rd parties ad SDKs in order to be used with Smart AdServer.
 *
 */
public interface MediationAdapter {

    /**
     * Called after object creation to check whether the ad SDK is available or not.
     *
     * @return whether the AD SDK is available or not.
     */
    boolean isSdkAvailable();

    /**
     * Perform the actual ad request. Implementing classes should inform listener of the ad loading result through its onLoaded() or onFailed()
     * methods.
     *
     * @param context     Android context.
     * @param smartAdView the actual adView that called the mediation adapter.
     * @param options     String Dictionary to store adSDK-specific informations.
     * @param listener    the result listener that must be informed of the ad loading result.
     */
    void requestAd(Context context, AdView smartAdView, HashMap<String, String> options, AdapterListener listener);

    /**
     * Returns the AdInstance object containing the loaded ad.
     */
    AdInstance getContent();

    /**
     * Cleanup any used resource and the actual creative.
     */
    void destroy();

    /**
     * Receives the load result of requestAd. The adapters call onLoaded() only while isReady() is
     * true, so a success that arrives after the caller has stopped waiting is dropped. The checks
     * that run before any ad SDK call report onFailed() before requestAd returns.
     */
    interface AdapterListener {
        /**
         * Called when adLoading has succeeded.
         */
        void onLoaded();

        /**
         * Called when adLoading has failed.
         *
         * @param message a String message describing the reason for failure.
         */
        void onFailed(String message);

        /**
         * Returns whether this object is still waiting for the ad loading result.
         */
        boolean isReady();

        /** The ad has loaded, in the given state. */
        void onAdapterAdLoaded(State state);

        /** The ad has loaded and can be shown. */
        void onAdapterLoadingComplete();

        void onAdapterAdFailedToLoad(AdinCubeError error);

        void onAdapterWillPresentAd();

        void onAdapterDidPresentAd();

        void onAdapterDidRegisterTouch();

        void onAdapterWillCloseAd();

        void onAdapterWillForceMRaidResize();

        void onAdapterDidCompleteVideo();
    }
}
