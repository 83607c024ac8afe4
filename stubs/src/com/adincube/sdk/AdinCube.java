// Stand-in for the AdinCube SDK: its ads are the ad stand-in's fill for the app key; a rewarded video is shown and closed, completed, at once.
package com.adincube.sdk;

import android.app.Activity;
import android.content.Context;

import stubs.ads.AdNetworkStandIn;

public final class AdinCube {

    private static String appKey;

    private AdinCube() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Asks the ad stand-in for an ad of the format, with the user's consent. */
    static void ask(Context context, String format, AdNetworkStandIn.Answer answer) {
        AdNetworkStandIn.ask(context, "adincube", appKey, "&format=" + format + "&consent=" + (UserConsent.accepted ? 1 : 0), answer);
    }

    static AdinCubeErrorReason reason(Boolean fills) {
        return fills == null ? AdinCubeErrorReason.NETWORK_ERROR : AdinCubeErrorReason.NO_FILL;
    }

    public static final class UserConsent {
        static boolean accepted;

        public static void setAccepted(Activity activity) {
            accepted = true;
        }

        public static void setDeclined(Activity activity) {
            accepted = false;
        }

        /** The stand-in has no consent prompt. */
        public static void ask(Activity activity) {
        }

        public static void setEventListener(AdinCubeUserConsentEventListener listener) {
        }
    }

    public static final class Banner {
        public enum Size { BANNER_AUTO }

        /**
         * The size is ignored and the view stays empty, while the SDK builds a banner of the given
         * size.
         */
        public static BannerView createView(Activity activity, Size size) {
            return new BannerView(activity);
        }

        public static void setEventListener(BannerView bannerView, AdinCubeBannerEventListener listener) {
            bannerView.listener = listener;
        }
    }

    public static final class Interstitial {
        private static AdinCubeInterstitialEventListener listener;
        private static boolean ready;

        public static void setEventListener(AdinCubeInterstitialEventListener eventListener) {
            listener = eventListener;
        }

        public static void init(Activity activity) {
            ask(activity, "interstitial", fills -> {
                ready = Boolean.TRUE.equals(fills);
                if (ready) {
                    listener.onInterstitialLoaded(AdNetwork.ADINCUBE);
                    listener.onInterstitialReadyToShow();
                } else {
                    listener.onInterstitialFailedToLoad(reason(fills));
                }
            });
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        public static void show(Activity activity) {
            ready = false;
            // No closed or clicked callback ever follows, unlike the SDK, which reports the close
            // when the user dismisses the ad.
            listener.onInterstitialShown(AdNetwork.ADINCUBE);
        }
    }

    public static final class Rewarded {
        private static AdinCubeRewardedEventListener listener;
        private static boolean ready;

        public static void setEventListener(AdinCubeRewardedEventListener eventListener) {
            listener = eventListener;
        }

        public static void fetch(Activity activity) {
            ask(activity, "rewarded", fills -> {
                ready = Boolean.TRUE.equals(fills);
                if (ready) {
                    listener.onRewardedVideoLoaded(AdNetwork.ADINCUBE);
                } else {
                    listener.onRewardedVideoFailedToLoad(reason(fills));
                }
            });
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        public static void show(Activity activity) {
            ready = false;
            listener.onRewardedVideoShown(AdNetwork.ADINCUBE);
            listener.onRewardedVideoClosed(AdNetwork.ADINCUBE, true);
        }
    }

    /** The stand-in serves no native ads. */
    public static final class Native {
        public static void load(Context context, AdinCubeNativeEventListener listener) {
        }

        public static void destroy(NativeAd nativeAd) {
        }

        public static void disableImageCaching(NativeAd.Image.Type type) {
        }
    }
}
