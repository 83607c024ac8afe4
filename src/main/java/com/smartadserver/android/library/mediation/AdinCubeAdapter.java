package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.adincube.sdk.AdNetwork;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeErrorReason;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.adincube.sdk.AdinCubeUserConsentEventListener;
import com.adincube.sdk.BannerView;
import com.adincube.sdk.NativeAd;
import com.smartadserver.android.library.InterstitialAdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.admodel.AdDetails;
import com.smartadserver.android.library.admodel.Reward;
import com.smartadserver.android.library.exception.AdDisplayException;
import com.smartadserver.android.library.util.Logger;
import com.smartadserver.android.library.views.AdView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation adapter that turns one AdinCube request into the callbacks the mediation side expects.
 * Each new request tears down the previous banner and native ad, so one instance serves one
 * request at a time.
 */
public class AdinCubeAdapter implements MediationAdapter {

	/**
	 * Reset to false on every request. While it is false, show() displays the ad directly and
	 * never asks for consent.
	 */
	private boolean userConsentRequired = false;

	/**
	 * AdinCube banner view.
	 */
	private BannerView bannerView;

	/**
	 * Native Ad.
	 */
	private NativeAd nativeAd;

	/**
	 * Current view.
	 */
	private View currentView;

	/**
	 * The callback used to notify the mediation controller about the response
	 * received from the third-party SDK.
	 */
	private AdapterListener callback;

	/**
	 * Instance of content received for the current ad call.
	 */
	private AdInstance adInstance = null;

	/**
	 * Listener for the adInstance, if any.
	 */
	private AdInstance.AdInstanceListener adInstanceListener = null;

	/**
	 * Listener for the banner, if any.
	 */
	private AdinCubeBannerEventListener bannerListener = null;

	/**
	 * Listener for the interstitial, if any.
	 */
	private AdinCubeInterstitialEventListener interstitialListener;

	/**
	 * Listener for the rewarded ad, if any.
	 */
	private AdinCubeRewardedEventListener rewardedListener;

	/**
	 * Listener for the native, if any.
	 */
	private AdinCubeNativeEventListener nativeListener;

	/**
	 * Current AdView instance for which a request has been made.
	 */
	private AdView adView = null;

	/**
	 * Current reward object
	 */
	private Reward reward = null;

	/**
	 * Default constructor.
	 */
	public AdinCubeAdapter() {
	}

	@Override
	public boolean isSdkAvailable() {
		// Check if AdinCube SDK is available
		boolean sdkAvailable = false;
		try {
			// Looks the class up by name, so a missing SDK makes this return false instead of
			// throwing.
			Class.forName("com.adincube.sdk.AdinCube");
			sdkAvailable = true;
		} catch (ClassNotFoundException e) {
		}
		return sdkAvailable;
	}

	/**
	 * Destroys banner view.
	 */
	private void destroyBanner() {
		if (bannerView != null) {
			// The listener is detached before destroy, so the torn-down view cannot call back into
			// this adapter.
			AdinCube.Banner.setEventListener(bannerView, null);
			bannerView.destroy();
		}
		bannerView = null;
	}

	/**
	 * Destroys native view.
	 */
	private void destroyNative() {
		AdinCube.Native.destroy(nativeAd);
		nativeAd = null;
	}

	/**
	 * Clears reward object.
	 */
	private void clearReward() {
		reward = null;
	}

	/**
	 * Static, so the app key is set once per process. A later request carrying a different
	 * APPLICATION_ID does not change it.
	 */
	private static boolean adInitialized;
	/**
	 * Static: once consent has been asked in this process, later shows skip the prompt.
	 */
	static boolean consentAsked;


	@Override
	public void requestAd(final Context context, final AdView adView, HashMap<String, String> params,
	                      AdapterListener callback) {
		currentView = null;
		final String appKey = params.get("APPLICATION_ID");
		// Stays -1 when adType is missing, since parseInt(null) throws, or when it is not an
		// integer. Any value other than 2 takes the interstitial path.
		int adType = -1;
		try {
			adType = Integer.parseInt(params.get("adType"));
		} catch (NumberFormatException e) {
		}

		userConsentRequired = false;

		Logger.logDebug("SASAdinCubeAdapter", "AdinCube requestAd adType:" + adType);

		// Compute reward object
		String rewardString = params.get("reward");
		// Left empty when the reward is absent or its JSON is malformed. parseDouble("") then
		// throws and the reward stays null. For example, {"currency":"coins","amount":"10"} gives
		// Reward("coins", 10.0).
		String amount = "";
		String currency = "";
		if (rewardString != null) {
// parse reward string
			try {
				JSONObject rewardObject = new JSONObject(rewardString);
				currency = rewardObject.optString("currency", "");
				amount = rewardObject.optString("amount", "");
			} catch (JSONException e) {
			}
		}

		this.callback = callback;
		this.adView = adView;

		// Runs after callback and adView are replaced, so the new request starts with no banner or
		// native ad left over from the previous one.
		destroyBanner();
		destroyNative();

		clearReward();
		try {
			reward = new Reward(currency, Double.parseDouble(amount));
		} catch (NumberFormatException e) {
			reward = null;
		}

		if (!adInitialized) {
			adInitialized = true;
			AdinCube.setAppKey(appKey);
		}

		String strGdprApplies = params.get("gdprapplies");
		String strTCString = Logger.getTCString(context);

		// initialize AdinCube with user consent if available and if context is an activity instance
		if (context instanceof Activity) {
			// Without a TC string, consent is declined. With one, gdprapplies "false" (any case)
			// gives accepted. Otherwise, including a missing gdprapplies, consent is accepted only
			// when the TC string is not empty.
			boolean tcStringOk = strTCString != null;
			boolean defaultToGdprOn = strGdprApplies == null || !"false".equalsIgnoreCase(strGdprApplies);
			boolean userConsent = false;
			if (tcStringOk) {
				userConsent = defaultToGdprOn ? !strTCString.isEmpty() : true;
			}
			if (userConsent) {
				AdinCube.UserConsent.setAccepted((Activity) context);
			} else {
				AdinCube.UserConsent.setDeclined((Activity) context);
			}
		}
		// Build default AdInstance
		adInstance = new AdInstance() {
			@Override
			public View getView() {
				return currentView;
			}


			@Override
			public boolean isReady() {
				// Checks only rewarded readiness. The interstitial branch of show() checks its own
				// readiness.
				return AdinCube.Rewarded.isReady((Activity) adView.getContext());
			}

			@Override
			public void show() throws AdDisplayException {
				Activity activity = (Activity) adView.getContext();
				if (adView instanceof com.smartadserver.android.library.rewarded.RewardedVideoView) {
					if (!isReady()) {
						throw new AdDisplayException("No AdinCube Rewarded video ready to display");
					}
					// When consent must still be asked, this call only opens the consent prompt
					// and the ad is not shown.
					if (!userConsentRequired || consentAsked) {
						AdinCube.Rewarded.show(activity);
					} else {
						AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
						});
						askUserConsent(activity);
					}
				} else {
					if (!AdinCube.Interstitial.isReady(activity)) {
						throw new AdDisplayException("No AdinCube Interstitial ready to display");
					}
					if (!userConsentRequired || consentAsked) {
						AdinCube.Interstitial.show(activity);
					} else {
						AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
						});
						askUserConsent(activity);
					}

				}
			}


		};

		if (adView instanceof SASBannerView) {
			// Created once per adapter and reused across requests.
			if (bannerListener == null) {
				bannerListener = new BannerListener();
			}

			if (bannerView == null) {
				bannerView = AdinCube.Banner.createView((Activity) adView.getContext(), AdinCube.Banner.Size.BANNER_AUTO);
				AdinCube.Banner.setEventListener(bannerView, bannerListener);
				if (Logger.debugModeEnabled) {
					// Opaque blue background in debug mode, to make the banner's bounds visible.
					bannerView.setBackgroundColor(Color.BLUE);
				}
			}
			bannerView.load();
			currentView = bannerView;
		} else if (adView instanceof InterstitialAdView) {
			// adType 2 selects a rewarded video. Every other value, including -1, is treated as an
			// interstitial.
			if (adType == 2) {
				//rewarded video
				if (rewardedListener == null) {
					// Registered only once per adapter, with the first listener instance.
					rewardedListener = new RewardedListener();
					AdinCube.Rewarded.setEventListener(rewardedListener);
				}
				AdinCube.Rewarded.fetch((Activity) adView.getContext());

			} else {
				//Interstitial
				if (interstitialListener == null) {
					interstitialListener = new InterstitialListener();
					AdinCube.Interstitial.setEventListener(interstitialListener);
				}
				AdinCube.Interstitial.init((Activity) adView.getContext());
			}
		} else {
			// Image caching is turned off only once, on the first native request, for both icon
			// and cover images.
			if (nativeListener == null) {
				nativeListener = new NativeListener();
				AdinCube.Native.disableImageCaching(NativeAd.Image.Type.ICON);
				AdinCube.Native.disableImageCaching(NativeAd.Image.Type.COVER);
			}
			AdinCube.Native.load(context, nativeListener);
		}
	}

	@Override
	public AdInstance getContent() {
		return adInstance;
	}

	@Override
	public void destroy() {
		adView = null;

		destroyBanner();
		clearReward();
		destroyNative();
	}

	/**
	 * The prompt opens at most once per process, only for an Activity and only while consent is
	 * required.
	 */
	synchronized private void askUserConsent(Context context) {
		if (context instanceof Activity && userConsentRequired && !consentAsked) {
			AdinCube.UserConsent.ask((Activity) context);
			consentAsked = true;
		}
	}

	/**
	 * Implementation of AdinCube banner listener
	 */
	private class BannerListener implements AdinCubeBannerEventListener {

		@Override
		public void onBannerLoaded(BannerView view, AdNetwork adNetwork) {
			// The loaded view replaces the view that was set when the request was made.
			currentView = view;

			// Report ad loaded
			callback.onAdapterAdLoaded(new State(AdDetails.AdState.STATE_VISIBLE));
		}

		@Override
		public void onBannerFailedToLoad(BannerView ad, AdinCubeErrorReason reason) {
			// Stays empty for any reason not listed here.
			String message = "";
			if (reason == AdinCubeErrorReason.INVALID_REQUEST) {
				message += "Bad parameters in request.";
			} else if (reason == AdinCubeErrorReason.NO_FILL) {
				message += "No fill.";
			} else if (reason == AdinCubeErrorReason.NETWORK_ERROR) {
				message += "A network error occurred.";
			} else if (reason == AdinCubeErrorReason.INTERNAL_ERROR) {
				message += "Server error on AdinCube side.";
			}
			callback.onAdapterAdFailedToLoad(new AdinCubeError(message));
		}

		@Override
		public void onBannerRendered(BannerView ad, AdNetwork adNetwork) {
			// Do nothing
		}

		@Override
		public void onBannerNotRendered(BannerView ad, AdinCubeErrorReason error) {
			// Do nothing
		}

		@Override
		public void onBannerShown(BannerView ad, AdNetwork adNetwork) {
			// Do nothing
		}

		@Override
		public void onBannerClicked(BannerView ad, AdNetwork adNetwork) {
			// Do nothing
		}

	}

	private class InterstitialListener implements AdinCubeInterstitialEventListener {

		/**
		 * Reported as loading, not visible. Readiness is signalled separately by
		 * onInterstitialReadyToShow.
		 */
		@Override
		public void onInterstitialLoaded(AdNetwork adNetwork) {
			// Report ad loaded
			callback.onAdapterAdLoaded(new State(AdDetails.AdState.STATE_LOADING));
		}

		@Override
		public void onInterstitialFailedToLoad(AdinCubeErrorReason reason) {
			String message = "";
			if (reason == AdinCubeErrorReason.INVALID_REQUEST) {
				message += "Bad parameters in request.";
			} else if (reason == AdinCubeErrorReason.NO_FILL) {
				message += "No fill.";
			} else if (reason == AdinCubeErrorReason.NETWORK_ERROR) {
				message += "A network error occurred.";
			} else if (reason == AdinCubeErrorReason.INTERNAL_ERROR) {
				message += "Server error on AdinCube side.";
			}
			callback.onAdapterAdFailedToLoad(new AdinCubeError(message));
		}

		@Override
		public void onInterstitialRendered(AdNetwork adnetwork) {
			callback.onAdapterWillPresentAd();
		}

		@Override
		public void onInterstitialNotRendered(AdinCubeErrorReason error) {

		}

		@Override
		public void onInterstitialShown(AdNetwork adNetwork) {
			// Report ad shown
			callback.onAdapterDidPresentAd();
		}

		@Override
		public void onInterstitialClicked(AdNetwork adNetwork) {
			// Register click
			callback.onAdapterDidRegisterTouch();
		}

		@Override
		public void onInterstitialClosed(AdNetwork adNetwork) {
			// Report ad dismissed
			callback.onAdapterWillCloseAd();
		}

		@Override
		public void onInterstitialReadyToShow() {
			// Report ad loaded
			callback.onAdapterLoadingComplete();
		}

	}

	private class RewardedListener extends AdinCubeRewardedEventListener {

		@Override
		public void onRewardedVideoLoaded(AdNetwork adNetwork) {
			// Report ad loaded
			callback.onAdapterAdLoaded(new State(AdDetails.AdState.STATE_LOADING));
		}

		@Override
		public void onRewardedVideoFailedToLoad(AdinCubeErrorReason reason) {

			String message = "";
			// Same mapping as the other listeners, plus expiry. These messages have no trailing
			// period.
			if (reason == AdinCubeErrorReason.INVALID_REQUEST) {
				message += "Bad parameters in request";
			} else if (reason == AdinCubeErrorReason.NO_FILL) {
				message += "No fill";
			} else if (reason == AdinCubeErrorReason.NETWORK_ERROR) {
				message += "A network error occurred";
			} else if (reason == AdinCubeErrorReason.INTERNAL_ERROR) {
				message += "Server error on AdinCube side";
			} else if (reason == AdinCubeErrorReason.REWARDED_VIDEO_EXPIRED) {
				message += "Expired ad";
			}

			// Rewarded ad load has failed.
			callback.onAdapterAdFailedToLoad(new AdinCubeError(message));
		}

		/**
		 * The SDK sends a single event, so both present callbacks are sent in order.
		 */
		@Override
		public void onRewardedVideoShown(AdNetwork adNetwork) {
			// Rewarded ad will be shown (well, it is already shown)
			callback.onAdapterWillPresentAd();

			// Rewarded video is displayed just after
			callback.onAdapterDidPresentAd();
		}

		/**
		 * A show failure is reported as a close, so the mediation side ends the display.
		 */
		@Override
		public void onRewardedVideoFailedToShow(AdinCubeErrorReason error) {

			// This will force to close the rewarded video
			callback.onAdapterWillCloseAd();
		}

		@Override
		public void onRewardedVideoClicked(AdNetwork adNetwork) {
			// Report ad clicked
			callback.onAdapterDidRegisterTouch();

			// A click automatically close the dialog
			callback.onAdapterWillCloseAd();
		}

		@Override
		public void onRewardedVideoClosed(AdNetwork adNetwork, final boolean isCompleted) {


			// The callbacks are posted to the main looper of the ad view's context.
			Handler handler = new Handler(adView.getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {

					if (isCompleted) {
						// Resize, completion and the reward, if any, are reported before the
						// close, and only for a completed video. The close is always reported.
						callback.onAdapterWillForceMRaidResize();
						callback.onAdapterDidCompleteVideo();
						if (reward != null) {
							adView.getInternalEventListener().onAdUserEarnedReward(reward);
						}
					}

					// Report ad dismissed
					callback.onAdapterWillCloseAd();
				}
			});
		}
	}

	private class NativeListener extends AdinCubeNativeEventListener {
	}
}
