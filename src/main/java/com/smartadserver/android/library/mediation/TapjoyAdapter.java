/*
 * Mediates interstitial and rewarded requests to the Tapjoy SDK. requestAd checks the view type
 * and the appSDKKey and placementName options, applies the GDPR options, and then connects to
 * Tapjoy. A TJPlacement is created and its content requested only after the connect succeeds. Load
 * results reach the listener stored by the latest requestAd, and getContent exposes the placement
 * for readiness checks and display.
 */
package com.smartadserver.android.library.mediation;

import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.InterstitialAdView;
import com.smartadserver.android.library.views.AdView;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

public class TapjoyAdapter implements MediationAdapter {

    private TJPlacement tjPlacement;

    private AdView adView;

    private AdapterListener listener;

    private String placementName;

    public boolean isSdkAvailable() {
        // Stays false unless the TJPlacement class loads.
        boolean mediationAvailable = false;

        try {
            Class.forName("com.tapjoy.TJPlacement");
            mediationAvailable = true;
        } catch (Exception e) {
            // SDK not available
        }

        return mediationAvailable;
    }

    public void requestAd(Context context, AdView adView, HashMap<String, String> options, AdapterListener listener) {

        if (!(adView instanceof InterstitialAdView)) {
            listener.onFailed("TapJoy ad mediation only supports interstitial and rewarded ad placements");
            return;
        }

        String tapjoyAppId = options.get("appSDKKey");
        this.placementName = options.get("placementName");
        // These fields are set before validation, so a request that fails the checks below still
        // replaces the previous listener and placement name.
        this.adView = adView;
        this.listener = listener;

        // Both values must be non-null and non-empty; if either is missing, the request fails
        // before any Tapjoy call.
        if (tapjoyAppId == null || tapjoyAppId.length() == 0 || this.placementName == null || (this.placementName.length() == 0)) {
            listener.onFailed("TapJoy's SDKKey or PlacementName is null or empty.");
            return;
        }

        String gdprFlag = options.get("gdprapplies");
        if (gdprFlag != null) {
            // Any value other than "false" (case ignored) marks the user as subject to GDPR.
            // "FALSE" gives false, while "true" or "1" give true, and an absent option leaves the
            // setting untouched.
            Tapjoy.subjectToGDPR(!"false".equalsIgnoreCase(gdprFlag));
        }
        String gdprConsentString = options.get("gdprconsent");
        if (gdprConsentString != null) {
            Tapjoy.setUserConsent(gdprConsentString);
        }

        // The placement exists only after this callback succeeds, so getContent reports not ready
        // until both the connect and the content request have finished.
        Tapjoy.connect(context, tapjoyAppId, null, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // Reads the placementName field when the connect succeeds, not the value it had
                // when requestAd ran.
                TapjoyAdapter.this.tjPlacement = new TJPlacement(context, TapjoyAdapter.this.placementName, new TJPlacementListener() {

                    @Override
                    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

                    }

                    @Override
                    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

                    }

                    @Override
                    public void onRequestSuccess(TJPlacement tjPlacement) {

                        // Success is forwarded only while the listener is still waiting for a
                        // result.
                        if (TapjoyAdapter.this.listener.isReady()) {
                            TapjoyAdapter.this.listener.onLoaded();
                        }
                    }

                    @Override
                    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                        // Failure is forwarded unconditionally with the message from the Tapjoy
                        // error.
                        TapjoyAdapter.this.listener.onFailed(tjError.message);
                    }

                    @Override
                    public void onContentReady(TJPlacement tjPlacement) {

                    }

                    @Override
                    public void onContentShow(TJPlacement tjPlacement) {

                    }

                    @Override
                    public void onContentDismiss(TJPlacement tjPlacement) {

                    }

                    @Override
                    public void onClick(TJPlacement tjPlacement) {

                    }
                });
                TapjoyAdapter.this.tjPlacement.requestContent();
            }

            @Override
            public void onConnectFailure() {
                TapjoyAdapter.this.listener.onFailed("TapJoy Connect failed");
            }
        });
    }

    public AdInstance getContent() {
        return new AdInstance() {
            @Override
            public View getView() {
                return null;
            }

            @Override
            public boolean isReady() {
                // Reads the field at call time, so before the connect succeeds or after destroy it
                // returns false and show does nothing.
                return tjPlacement != null && tjPlacement.isContentReady();
            }

            @Override
            public void show() {
                if (tjPlacement != null && tjPlacement.isContentReady()) {
                    tjPlacement.showContent();
                }
            }
        };
    }

    @Override
    public void destroy() {
        // Clearing the placement makes any AdInstance from getContent report not ready.
        tjPlacement = null;
    }
}
