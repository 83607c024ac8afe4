// Stand-in for the Vungle SDK: placements load when the ad stand-in says they fill (told the user's consent); play reports start and end at once.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import stubs.ads.AdNetworkStandIn;

public final class Vungle {

    private static Context context;

    private static final Set<String> loaded = new HashSet<>();

    public enum Consent { OPTED_IN, OPTED_OUT }

    private static Consent consent;

    private Vungle() {
    }

    /** The stand-in needs no connection: it is initialised at once, on the main thread. */
    public static void init(Collection<String> placements, String appId, Context appContext, InitCallback callback) {
        context = appContext;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void updateConsentStatus(Consent status) {
        consent = status;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        AdNetworkStandIn.ask(context, "vungle", placementId, "&consent=" + consent, fills -> {
            if (Boolean.TRUE.equals(fills)) {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            } else {
                callback.onError(placementId, new VungleException(fills == null ? VungleException.NETWORK_ERROR : VungleException.NO_SERVE));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
            return;
        }
        callback.onAdStart(placementId);
        // onAdRewarded is never called in this stub, unlike Vungle, which reports it for rewarded
        // placements.
        callback.onAdEnd(placementId, true, false);
    }
}
