/*
 * Runs one ad at a time. loadAd clears the previous ad and starts an AdLoad that fetches and
 * parses the server's JSON on a worker thread. Then, on the main thread, the AdLoad tries variants
 * until an HTML page or a mediation adapter yields something to show. The handler hears the
 * result, display places the view, and once displayed the trackers are checked on each viewability
 * callback. The load field ties it together: clear nulls it, and every posted answer, timeout and
 * adapter callback first checks its AdLoad is still current.
 */
package com.smartadserver.android.library.views;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.smartadserver.android.library.mediation.AdinCubeError;
import com.smartadserver.android.library.mediation.AdInstance;
import com.smartadserver.android.library.mediation.MediationAdapter;
import com.smartadserver.android.library.mediation.State;
import com.smartadserver.android.library.admodel.AdDetails;
import com.smartadserver.android.library.admodel.AdVariant;
import com.smartadserver.android.library.admodel.Reward;
import com.smartadserver.android.library.admodel.Tracker;
import com.smartadserver.android.library.exception.AdDisplayException;
import com.smartadserver.android.library.tracking.EventTracker;
import com.smartadserver.android.library.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * <p>Base of the ad views (SASAdView).</p>
 * <p>loadAd asks the ad server (the string resource sas_ad_server_url) for the ad of a placement,
 * then goes down the ad's variants in order until one loads: an "html" variant is a creative shown
 * in a WebViewContainer; any other names the mediation adapter that requests it ("Vungle" is the
 * VungleAdapter), with the variant's parameters as the adapter's options.</p>
 */
public class AdView extends RelativeLayout {

    private static final String TAG = "SASAdView";

    /**
     * Prefix for the adapter class name: the variant's format plus "Adapter" is appended and
     * loaded by reflection.
     */
    private static final String ADAPTER_PACKAGE = "com.smartadserver.android.library.mediation.";

    /** How long a mediation adapter may take to answer, in ms. */
    private static final int MEDIATION_TIMEOUT = 10000;

    /**
     * Receives the result of loadAd, on the main thread.
     */
    public interface AdResponseHandler {
        void adLoadingCompleted(AdDetails adDetails);

        void adLoadingFailed(Exception e);
    }

    /**
     * Also told whether the loaded ad could be displayed.
     */
    public interface AdListener extends AdResponseHandler {
        void adDisplayed(AdDetails adDetails);

        void adDisplayFailed(Exception e);
    }

    /**
     * The display events of the ad; the mediation adapters report theirs here.
     */
    public interface InternalListener {
        void onAdWillDisplay();

        void onAdDisplayed();

        void onAdWillHide();

        void onAdHidden();

        void onAdClicked();
    }

    /**
     * The rewarded video events, as the mediation adapters report them.
     */
    public interface InternalEventListener {
        void onAdUserEarnedReward(Reward reward);

        void onAdDismissed(boolean completed);
    }

    /**
     * Posts to the main looper, so results and timeouts reach the views on the UI thread whichever
     * thread loads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private View loaderView;

    /** The current load; null once cleared, so the answers of an older load are dropped. */
    private AdLoad load;

    /**
     * The current variant's mediation adapter, null between variants and after clear; the timeout
     * check relies on that.
     */
    private MediationAdapter adapter;

    /**
     * The HTML variant's view; clear destroys its WebView.
     */
    private WebViewContainer webViewContainer;

    /**
     * Registered with ViewabilityManager while a displayed ad still has trackers.
     */
    private ViewabilityManager.ViewabilityListener viewabilityListener;

    /**
     * The ad's display events end up here whether they come from display or from an adapter. Only
     * onAdDisplayed and onAdHidden act; the others just log in debug mode.
     */
    private final InternalListener internalListener = new InternalListener() {
        @Override
        public void onAdWillDisplay() {
            Logger.logDebug(TAG, "onAdWillDisplay");
        }

        @Override
        public void onAdDisplayed() {
            // After clear, load is null and a late display event from an adapter changes nothing.
            if (load != null) {
                load.displayed();
            }
        }

        @Override
        public void onAdWillHide() {
            Logger.logDebug(TAG, "onAdWillHide");
        }

        @Override
        public void onAdHidden() {
            adHidden();
        }

        @Override
        public void onAdClicked() {
            Logger.logDebug(TAG, "onAdClicked");
        }
    };

    private final InternalEventListener internalEventListener = new InternalEventListener() {
        @Override
        public void onAdUserEarnedReward(Reward reward) {
            Logger.log(TAG, "User earned " + reward);
        }

        @Override
        public void onAdDismissed(boolean completed) {
            // A dismissal is handled as a close, whether or not the video was completed.
            internalListener.onAdHidden();
        }
    };

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewabilityManager gets the tracker without a context.
        EventTracker.getInstance(context);
    }

    /**
     * Logs the ad library's debug messages.
     */
    public static void enableLogging() {
        Logger.debugModeEnabled = true;
    }

    /**
     * The view shown over this ad view while an ad loads.
     */
    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
    }

    public InternalListener getInternalListener() {
        return internalListener;
    }

    public InternalEventListener getInternalEventListener() {
        return internalEventListener;
    }

    /**
     * Loads the ad of a placement in place of the current one; the handler hears the result.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        // clear comes first, so the previous ad, its adapter and any pending load are dropped
        // before this one starts.
        clear();
        if (loaderView != null) {
            addView(loaderView);
        }
        // The resource is looked up by name at run time. If the app defines none, getIdentifier
        // gives 0 and getString throws Resources.NotFoundException.
        String serverUrl = getContext().getString(getResources().getIdentifier("sas_ad_server_url", "string", getContext().getPackageName()));
        // Page id and target are percent-encoded; the numbers and master are written as they are.
        // Site 1, page "home page", format 2, master true and target "a=b" give
        // /call?siteid=1&pgid=home%20page&fmtid=2&master=true&tgt=a%3Db after the server url.
        load = new AdLoad(serverUrl + "/call?siteid=" + siteId + "&pgid=" + Uri.encode(pageId) + "&fmtid=" + formatId
                + "&master=" + master + "&tgt=" + Uri.encode(target), handler);
        // The network call has to stay off the main thread; AdLoad.run posts its answer back.
        new Thread(load).start();
    }

    /**
     * Drops the current ad and any load under way.
     */
    public void onDestroy() {
        clear();
    }

    protected void clear() {
        // Nulling load first makes every answer still on its way for the old load find itself
        // stale and stop.
        load = null;
        stopViewability();
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (webViewContainer != null) {
            webViewContainer.destroyWebView();
            webViewContainer = null;
        }
        // Removes the creative and the loader view too; loadAd adds the loader back.
        removeAllViews();
    }

    /**
     * Shows the loaded ad: its view (the HTML creative, or the view of a mediated banner) in this
     * view. The creative, null for HTML, is the mediated ad.
     */
    protected void display(View creativeView, AdInstance creative) throws AdDisplayException {
        // A mediated ad whose SDK shows it itself has no view, so this base display rejects it.
        // InterstitialAdView handles that case before reaching here.
        if (creativeView == null) {
            throw new AdDisplayException("The ad has no view to display in " + getClass().getSimpleName());
        }
        addView(creativeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both events fire at once for a view placed in this layout. onAdDisplayed is what reports
        // adDisplayed and starts viewability.
        internalListener.onAdWillDisplay();
        internalListener.onAdDisplayed();
    }

    /**
     * Called when the ad has been closed.
     */
    protected void adHidden() {
        // Only viewability stops here; the ad's view stays until clear.
        stopViewability();
    }

    /**
     * The visible share of this view, in percent.
     */
    protected double viewablePercent() {
        Rect visible = new Rect();
        // A hidden, unmeasured or fully clipped view counts as 0, which also keeps the division
        // below off zero.
        if (!isShown() || getWidth() == 0 || getHeight() == 0 || !getGlobalVisibleRect(visible)) {
            return 0;
        }
        // Visible area over full area: a 300x250 view with 300x125 on screen gives 50.
        return 100.0 * visible.width() * visible.height() / (getWidth() * getHeight());
    }

    private void startViewability(AdDetails ad, AdVariant variant) {
        // An earlier listener is dropped first, so a second display never leaves two running.
        stopViewability();
        // A fresh list holds the ad-level trackers, then the variant's. Whatever happens to this
        // list leaves the ad's arrays as they were.
        final ArrayList<Tracker> trackers = new ArrayList<Tracker>();
        Collections.addAll(trackers, ad.getTrackers());
        Collections.addAll(trackers, variant.getTrackers());
        if (trackers.isEmpty()) {
            return;
        }
        viewabilityListener = new ViewabilityManager.ViewabilityListener() {
            @Override
            public void onViewable() {
                // Each viewability callback passes the current visible percent with the remaining
                // trackers. Once the list is empty, the listener removes itself.
                ViewabilityManager.checkViewability(trackers, viewablePercent(), false);
                if (trackers.isEmpty()) {
                    stopViewability();
                }
            }
        };
        ViewabilityManager.addListener(viewabilityListener);
    }

    private void stopViewability() {
        if (viewabilityListener != null) {
            ViewabilityManager.removeListener(viewabilityListener);
            viewabilityListener = null;
        }
    }

    /**
     * The ad server's answer: no content is no ad for the placement.
     */
    private static AdDetails requestAd(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // 204 means the placement has no ad, reported as a plain Exception. Any other code but
            // 200 is an IOException naming the code.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                throw new Exception("No ad for " + url);
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("The ad server answered " + code + " for " + url);
            }
            // The \A delimiter makes next read the whole stream at once. An empty 200 body makes
            // it throw NoSuchElementException, which run reports like any other failure.
            String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            return parseAd(new JSONObject(body), new URL(url));
        } finally {
            // disconnect runs on every path, failure included.
            connection.disconnect();
        }
    }

    /**
     * Urls of the answer may be relative to the ad server's.
     */
    private static AdDetails parseAd(JSONObject json, URL base) throws JSONException, MalformedURLException {
        AdDetails ad = new AdDetails();
        // adId, variants and each variant's format are required, and a missing one throws
        // JSONException. duration defaults to -1 and trackers to none.
        ad.setAdId(json.getString("adId"));
        ad.setDuration(json.optInt("duration", -1));
        ad.setTrackers(parseTrackers(json.optJSONArray("trackers"), base));
        JSONArray variantsJson = json.getJSONArray("variants");
        AdVariant[] variants = new AdVariant[variantsJson.length()];
        for (int i = 0; i < variants.length; i++) {
            JSONObject variantJson = variantsJson.getJSONObject(i);
            variants[i] = new AdVariant();
            // The sequence is the variant's place in the answer, the order tryNextVariant follows.
            variants[i].setSequence(i);
            variants[i].setFormat(variantJson.getString("format"));
            if (variantJson.has("url")) {
                // Resolved against the request url: a relative url takes its scheme, host and path
                // as base, and an absolute one is kept. Without a url key the variant gets none.
                variants[i].setUrl(new URL(base, variantJson.getString("url")).toString());
            }
            // The map is always set, empty when the variant has no parameters, and becomes the
            // adapter's options.
            HashMap<String, String> parameters = new HashMap<String, String>();
            JSONObject parametersJson = variantJson.optJSONObject("parameters");
            if (parametersJson != null) {
                Iterator<String> keys = parametersJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    parameters.put(key, parametersJson.getString(key));
                }
            }
            variants[i].setParameters(parameters);
            variants[i].setTrackers(parseTrackers(variantJson.optJSONArray("trackers"), base));
        }
        ad.setVariants(variants);
        return ad;
    }

    private static Tracker[] parseTrackers(JSONArray json, URL base) throws JSONException, MalformedURLException {
        // A missing array gives an empty one, so ad and variant trackers are never null.
        Tracker[] trackers = new Tracker[json == null ? 0 : json.length()];
        for (int i = 0; i < trackers.length; i++) {
            JSONObject trackerJson = json.getJSONObject(i);
            trackers[i] = new Tracker();
            trackers[i].url = new URL(base, trackerJson.getString("url")).toString();
            // A tracker without threshold or duration gets 0 for both.
            trackers[i].viewabilityThreshold = trackerJson.optDouble("viewabilityThreshold", 0);
            trackers[i].minimumDuration = trackerJson.optLong("minimumDuration", 0);
        }
        return trackers;
    }

    /**
     * One loadAd call: the ad server's answer, fetched on a worker thread, then the ad's variants
     * in order on the main thread.
     */
    private class AdLoad implements Runnable, MediationAdapter.AdapterListener {

        private final String url;

        private final AdResponseHandler handler;

        private AdDetails ad;

        private AdVariant variant;

        /**
         * Index of the next variant to try. It only grows, so each variant is tried at most once
         * per load.
         */
        private int nextVariant = 0;

        /** Whether the adapter of the current variant is still awaited. */
        private boolean waiting = false;

        /**
         * Kept for the final failure. It stays as this when the answer has no variants; otherwise
         * it holds the reason the last variant gave.
         */
        private String lastError = "The ad has no variant";

        AdLoad(String url, AdResponseHandler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            // run is on the worker thread and touches no view or field of AdView before posting.
            AdDetails answer = null;
            Exception error = null;
            try {
                answer = requestAd(url);
            } catch (Exception e) {
                error = e;
            }
            final AdDetails loadedAd = answer;
            final Exception loadError = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A newer loadAd or a clear has replaced this load, so its answer is dropped
                    // and its handler never hears of it.
                    if (load != AdLoad.this) {
                        return;
                    }
                    if (loadedAd == null) {
                        failed(loadError);
                    } else {
                        ad = loadedAd;
                        tryNextVariant();
                    }
                }
            });
        }

        private void tryNextVariant() {
            // Out of variants: the handler gets the last reason recorded.
            if (nextVariant >= ad.getVariants().length) {
                failed(new Exception(lastError));
                return;
            }
            variant = ad.getVariants()[nextVariant++];
            // loaded is called right after loadPage, without waiting for any page callback.
            if ("html".equals(variant.getFormat())) {
                webViewContainer = new WebViewContainer(getContext());
                webViewContainer.loadPage(variant.getUrl());
                loaded(webViewContainer);
                return;
            }
            try {
                // The format names the class: "Vungle" loads VungleAdapter from ADAPTER_PACKAGE. A
                // missing class, a failed instantiation or a class that is not a MediationAdapter
                // all end in null.
                adapter = (MediationAdapter) Class.forName(ADAPTER_PACKAGE + variant.getFormat() + "Adapter").newInstance();
            } catch (Exception e) {
                adapter = null;
            }
            // An unknown adapter or an absent ad SDK skips to the next variant, recursing once per
            // skipped variant.
            if (adapter == null || !adapter.isSdkAvailable()) {
                adapter = null;
                lastError = "No mediation adapter available for " + variant.getFormat();
                tryNextVariant();
                return;
            }
            waiting = true;
            // The timeout compares against the adapter it was set for, so it does nothing once
            // that adapter is gone or replaced. If the adapter answered in time, onFailed ignores
            // the timeout because waiting is false.
            final MediationAdapter requested = adapter;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == requested) {
                        onFailed("Mediation timeout");
                    }
                }
            }, MEDIATION_TIMEOUT);
            // Called on the main thread; the adapter answers through this AdLoad's AdapterListener
            // methods.
            adapter.requestAd(getContext(), AdView.this, variant.getParameters(), this);
        }

        private void loaded(View creativeView) {
            // The loader goes before either the handler or display runs.
            removeView(loaderView);
            // adLoadingCompleted is reported before display is tried. A display failure therefore
            // reaches only an AdListener, through adDisplayFailed; a plain AdResponseHandler hears
            // nothing of it.
            handler.adLoadingCompleted(ad);
            try {
                display(creativeView, variant.getCreative());
            } catch (AdDisplayException e) {
                if (handler instanceof AdListener) {
                    ((AdListener) handler).adDisplayFailed(e);
                }
            }
        }

        private void failed(Exception e) {
            Logger.log(TAG, "Ad loading failed: " + e.getMessage());
            removeView(loaderView);
            handler.adLoadingFailed(e);
        }

        void displayed() {
            if (handler instanceof AdListener) {
                ((AdListener) handler).adDisplayed(ad);
            }
            // Viewability starts only once the ad is displayed, with the variant that loaded.
            startViewability(ad, variant);
        }

        @Override
        public boolean isReady() {
            // Adapter callbacks act only while this load waits for an answer and is still current.
            // A second success, a late failure or a timeout after success therefore does nothing.
            return waiting && load == this;
        }

        @Override
        public void onLoaded() {
            if (isReady()) {
                waiting = false;
                // The creative is stored on the variant so display can get it back through
                // getCreative.
                variant.setCreative(adapter.getContent());
                loaded(variant.getCreative().getView());
            }
        }

        @Override
        public void onFailed(String message) {
            if (isReady()) {
                waiting = false;
                Logger.log(TAG, variant.getFormat() + " mediation failed: " + message);
                lastError = message;
                // The failed adapter is destroyed before the next variant, which may set a new
                // one.
                adapter.destroy();
                adapter = null;
                tryNextVariant();
            }
        }

        @Override
        public void onAdapterAdLoaded(State state) {
            // The state is not read; any call counts as a load.
            onLoaded();
        }

        /**
         * Both load callbacks lead to onLoaded; whichever arrives second is ignored.
         */
        @Override
        public void onAdapterLoadingComplete() {
            onLoaded();
        }

        @Override
        public void onAdapterAdFailedToLoad(AdinCubeError error) {
            onFailed(error.getMessage());
        }

        @Override
        public void onAdapterWillPresentAd() {
            internalListener.onAdWillDisplay();
        }

        @Override
        public void onAdapterDidPresentAd() {
            internalListener.onAdDisplayed();
        }

        @Override
        public void onAdapterDidRegisterTouch() {
            internalListener.onAdClicked();
        }

        @Override
        public void onAdapterWillCloseAd() {
            internalListener.onAdWillHide();
            // A closing adapter fires both hide events together, which ends in adHidden.
            internalListener.onAdHidden();
        }

        @Override
        public void onAdapterWillForceMRaidResize() {
            Logger.logDebug(TAG, "onAdapterWillForceMRaidResize");
        }

        @Override
        public void onAdapterDidCompleteVideo() {
            Logger.logDebug(TAG, "onAdapterDidCompleteVideo");
        }
    }
}
