/*
 * Mediates interstitial and rewarded requests to the Vungle SDK. requestAd checks the view and its
 * context, records whether the view is a rewarded video view, parses an optional reward and builds
 * the AdInstance. It then updates GDPR consent and initialises Vungle for a single placement. Once
 * initialisation succeeds the placement is loaded and loadCallback reports to the stored listener.
 * When the instance is shown, playCallback turns playback events into display, hide, click, reward
 * and dismiss events on the AdView's internal listeners. The callbacks read the adView, listener,
 * rewarded and reward fields, so they follow the latest requestAd.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.smartadserver.android.library.InterstitialAdView;
import com.smartadserver.android.library.admodel.Reward;
import com.smartadserver.android.library.util.Logger;
import com.smartadserver.android.library.views.AdView;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class VungleAdapter implements MediationAdapter {
    private static final String TAG = "SASVungleAdapter";

    private String placementId;

    private AdView adView;

    private AdapterListener listener;

    private AdInstance content;

    /**
     * Set when the requesting view is a RewardedVideoView; it gates the reward and dismiss events
     * in playCallback.
     */
    private boolean rewarded = false;

    /**
     * Stays null until a reward option parses, and is then passed to onAdUserEarnedReward.
     */
    private Reward reward;

    /**
     * Action to be taken when an ad has finished loading
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementID) {
            if (listener.isReady())
                listener.onLoaded();
        }

        @Override
        public void onError(String placementID, VungleException exception) {
            // The message is the exception code, a space, then the localized exception message.
            listener.onFailed(exception.getExceptionCode() + " " + exception.getLocalizedMessage());
        }
    };

    /**
     * Actions to be taken during ad playback
     */
    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementRefId) {
            // Display events are sent only when the view has an internal listener, with
            // will-display before displayed.
            if (adView.getInternalListener() != null) {
                adView.getInternalListener().onAdWillDisplay();
                adView.getInternalListener().onAdDisplayed();
            }
        }

        @Override
        public void onAdEnd(String placementRefId, boolean completed, boolean isCTAClicked) {
            // For rewarded placements the reward goes out once playback has completed, before the
            // hide events. reward is null if no reward option was parsed.
            if (rewarded && completed && adView.getInternalEventListener() != null)
                adView.getInternalEventListener().onAdUserEarnedReward(reward);
            if (adView.getInternalListener() != null) {
                adView.getInternalListener().onAdWillHide();
                adView.getInternalListener().onAdHidden();

                // The click is reported after the hide events, and only when the call-to-action
                // was clicked.
                if (isCTAClicked)
                    adView.getInternalListener().onAdClicked();
            }
        }

        @Override
        public void onAdEnd(String id) {
        }

        @Override
        public void onAdClick(String id) {
        }

        @Override
        public void onAdRewarded(String id) {
        }

        @Override
        public void onAdLeftApplication(String id) {
        }

        @Override
        public void onError(String placementRefId, VungleException exception) {
            // A playback error on a rewarded placement reports a dismissal with false;
            // non-rewarded placements get no event here.
            if (rewarded && adView.getInternalEventListener() != null)
                adView.getInternalEventListener().onAdDismissed(false);
        }
    };

    @Override
    public boolean isSdkAvailable() {
        // Stays false unless the Vungle class loads.
        boolean mediationAvailable = false;

        try {
            Class.forName("com.vungle.warren.Vungle");
            mediationAvailable = true;
        } catch (Exception e) {
            // SDK not available
        }

        return mediationAvailable;
    }

    @Override
    public void requestAd(Context context, AdView adView, HashMap<String, String> options, AdapterListener listener) {
        if (!(adView instanceof InterstitialAdView)) {
            listener.onFailed("Vungle ad mediation only supports interstitial and rewarded ad placements");
            return;
        }

        // Checks the AdView's own context rather than the context parameter.
        if (!(adView.getContext() instanceof Activity)) {
            listener.onFailed("Vungle ad mediation requires that the smart AdServer SASAdView be created with an Activity as context parameter");
            return;
        }

        if (adView instanceof com.smartadserver.android.library.rewarded.RewardedVideoView) {
            rewarded = true;
        }

        Logger.log(TAG, "Vungle adRequest() called");

        // Stored before init so that the field-reading callbacks reach this view and listener.
        this.adView = adView;
        this.listener = listener;


        String vungleAppId = options.get("applicationID");
        placementId = options.get("placementID");

        try {
            // Expects a JSON object whose amount is a string. For example,
            // {"currency":"coins","amount":"5"} gives a Reward of currency coins and amount 5.0. A
            // missing option, bad JSON or a non-numeric amount is caught and printed, leaving
            // reward unchanged.
            JSONObject rewardData = new JSONObject(options.get("reward"));
            reward = new Reward(rewardData.getString("currency"), Double.parseDouble(rewardData.getString("amount")));
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
        }

        content = new AdInstance() {
            @Override
            public View getView() {
                return null;
            }

            @Override
            public boolean isReady() {
                // Reads placementId at call time, so it reflects the latest request.
                return Vungle.canPlayAd(placementId);
            }

            @Override
            public void show() {
                // Plays with a default AdConfig and routes playback events to playCallback.
                Vungle.playAd(placementId, new AdConfig(), playCallback);
            }
        };

        // A missing gdprapplies option is not "false", so consent is updated in that case too.
        String gdprFlag = options.get("gdprapplies");
        String consentValue = Logger.getGdprConsentString(context);
        // Unless gdprapplies is "false", the user has opted in only when a consent string is stored.
        if (!"false".equalsIgnoreCase(gdprFlag)) {
            Vungle.updateConsentStatus(consentValue == null || consentValue.isEmpty() ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN);
        }

        // Initialise the Vungle SDK for this placement
        Vungle.init(
                Arrays.asList(placementId),
                vungleAppId,
                context.getApplicationContext(),
                new InitCallback() {
                    // These callbacks capture the requestAd listener parameter, not the field.
                    // Once initialised, the placement is loaded and loadCallback reports the
                    // result; onAutoCacheAdAvailable may report success too, so only the
                    // listener's isReady() decides whether onLoaded() runs.
                    @Override
                    public void onSuccess() {
                        Vungle.loadAd(placementId, loadCallback);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        listener.onFailed(throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onAutoCacheAdAvailable(final String placementId) {
                        if (listener.isReady())
                            listener.onLoaded();
                    }
                });
    }

    @Override
    public AdInstance getContent() {
        // Null until the first requestAd passes its checks.
        return content;
    }

    @Override
    public void destroy() {
        // Only logs the call; all fields keep their values.
        Logger.log(TAG, "Vungle  destroy method has been called");
    }
}
