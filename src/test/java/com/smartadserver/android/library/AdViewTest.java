/*
 * Drives the app's ad views end to end under Robolectric against the stub server. Each test starts
 * the launcher and runs the main looper through waitUntil. It then checks three things: what the
 * app's ad handlers logged, what the stub server was asked, and what the views show. A Timber tree
 * planted before each test and uprooted after it copies every logged message into heard, which the
 * waits read. requested() reads the server's request log under its lock. Tests that change the
 * server's seed put the original back in finally, so later tests still see the seeded ads.
 */
package com.smartadserver.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.smartadserver.android.library.admodel.AdDetails;
import com.smartadserver.android.library.rewarded.RewardedVideoView;
import com.smartadserver.android.library.views.AdView;
import com.smartadserver.android.library.views.WebViewContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import timber.log.Timber;

/** The interstitial at the app's start and the menu's banner, from the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends AppTestBase {

    /** What the app's ad handlers log, in order. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the message and drops priority, tag and throwable, so checks match exact texts
     * such as adLoadingCompleted.
     */
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // heard is a CopyOnWriteArrayList, so adds from any logging thread and the test
            // thread's contains() need no lock.
            heard.add(message);
        }
    };

    @Before
    public void setUp() {
        // Granted before any app start in the test, so code that checks READ_PHONE_STATE finds it
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Timber's planted trees are static, so each test's tree must be uprooted in tearDown;
        // otherwise earlier tests' trees would keep filling their own lists.
        Timber.plant(tree);
    }

    @After
    public void tearDown() {
        Timber.uproot(tree);
    }

    /** Whether one request to the ad stand-in holds all the parts. */
    private static boolean requested(String... parts) {
        // Locks the same list the stub server records into, so the stream never runs over it while
        // a request is added. A request matches only if it contains every part, and an empty part
        // matches any request.
        synchronized (server.ads.requests) {
            return server.ads.requests.stream().anyMatch(r -> Arrays.stream(parts).allMatch(r::contains));
        }
    }

    /**
     * Returns the seed entry whose page equals the argument. The loop has no end test, so an
     * absent page ends in the JSONException that getJSONObject throws once i passes the array's
     * end.
     */
    private static JSONObject placement(String page) throws Exception {
        JSONArray ads = server.ads.seed.getJSONArray("ads");
        for (int i = 0; ; i++) {
            if (ads.getJSONObject(i).getString("page").equals(page)) return ads.getJSONObject(i);
        }
    }

    @Test
    public void interstitialCoversTheMainScreenOnceTheConfigurationIsLoadedUntilBack() {
        LauncherActivity activity = startApp().get();
        // The message reaches heard from the app's ad handler through the planted tree.
        assertTrue(waitUntil(() -> heard.contains("adLoadingCompleted")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The interstitial is the last child of the content view, drawn above the main screen.
        InterstitialAdView interstitial = (InterstitialAdView) content.getChildAt(content.getChildCount() - 1);
        // Seen full screen long enough, the ad's viewability tracker reaches the ad server.
        assertTrue(waitUntil(() -> requested("/ads/track?ad=start-interstitial")));
        // Back closes it, and its web view is destroyed.
        WebView webView = (WebView) ((ViewGroup) interstitial.getChildAt(0)).getChildAt(0);
        // Back is delivered as the pre-IME key event the view handles; idling the main looper then
        // runs what the close posted before parent and destroy are checked.
        interstitial.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, interstitial.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void menuShowsTheBannerThatArrived() {
        LauncherActivity activity = startApp().get();
        // The banner container starts hidden and turns visible only once an ad is in; its first
        // child is then the ad's web view container.
        ViewGroup banner = activity.getMenuFragment().getView().findViewById(R.id.fragment_menu_banner);
        assertTrue(waitUntil(() -> banner.getVisibility() == View.VISIBLE));
        assertTrue(banner.getChildAt(0) instanceof WebViewContainer);
    }

    @Test
    public void aBannerArrivingAfterTheAppIsClosedIsDropped() {
        // The ad server answers once the app is closed.
        ActivityController<LauncherActivity> app;
        // The app is started and fully closed while this list's lock is held, so nothing can be
        // added to or read from it until the activity is destroyed. The banner's answer therefore
        // reaches an app that is gone.
        synchronized (server.ads.requests) {
            app = startApp();
            app.pause().stop().destroy();
        }
        // Only the request carrying fmtid=9789 has to be recorded; it can be recorded only after
        // the lock is released.
        assertTrue(waitUntil(() -> requested("fmtid=9789")));
        // Runs the looper one more second with a condition that never holds, so the late answer
        // gets handled; the test passes if handling it throws nothing.
        waitUntilSeconds(1, () -> false);
    }

    @Test
    public void eachAdapterOfAMediationChainRequestsItsNetworkAndReportsTheResult() throws Exception {
        // The ad of the seed's page-743876 placement is replaced in turn by each mediation
        // placement's ad; served keeps the original for the finally block.
        JSONObject interstitial = placement("743876");
        JSONObject served = interstitial.getJSONObject("ad");
        // The third column: what the network is told of the user's consent, which is stored.
        String[][] chains = {{"AdinCube", "adLoadingCompleted", "consent=1"}, {"Ogury", "adLoadingCompleted", ""},
                {"Tapjoy", "adLoadingCompleted", ""}, {"Vungle", "adLoadingFailed", "consent=OPTED_IN"}};
        // The consent string is stored once for all rows and stays stored after the loop.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_TCString", "CPzHq4APzHq4AAHABBENC-CgAP_AAH_AAAqIHNtR").apply();
        try {
            // An empty third column matches any request, because every string contains the empty
            // string; the row's name is lowercased into the expected name= query.
            for (String[] chain : chains) {
                interstitial.put("ad", placement("mediation-" + chain[0]).getJSONObject("ad"));
                // Cleared so that the previous start's messages cannot satisfy this row.
                heard.clear();
                // A new start: the interstitial is loaded once the configuration is.
                resetSingletons();
                ActivityController<LauncherActivity> app = startApp();
                // The menu's banner loads at each start too, and its handler logs the same words.
                assertTrue(chain[0], waitUntil(() -> requested("/ads/network?name=" + chain[0].toLowerCase(), chain[2])
                        && heard.contains(chain[1])));
                // Fully closed before the next row, so two launchers never run at once.
                app.pause().stop().destroy();
            }
        } finally {
            // Puts the original ad back even when a row fails, because every later test on this
            // server reads the same seed.
            interstitial.put("ad", served);
        }
    }

    @Test
    public void rewardedVideoThroughAdinCubeRewardsTheUserAtItsEndAndItsAdSerializes() throws Exception {
        LauncherActivity activity = startApp().get();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The handler writes the loaded AdDetails into saved and records any failure in heard. A
        // failed write leaves saved empty, and readObject below then fails at end of stream.
        new RewardedVideoView(activity).loadAd(133117, "rewarded-AdinCube", 9791, true, "", new AdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(AdDetails adDetails) {
                try {
                    new ObjectOutputStream(saved).writeObject(adDetails);
                } catch (Exception e) {
                    heard.add(e.toString());
                }
            }

            @Override
            public void adLoadingFailed(Exception e) {
                heard.add(e.toString());
            }
        });
        // The reward line is logged through android.util.Log under the SASAdView tag, which
        // ShadowLog keeps.
        assertTrue(waitUntil(() -> ShadowLog.getLogsForTag("SASAdView").stream()
                .anyMatch(log -> log.msg.equals("User earned SASReward (5.0 coins)"))));
        // Reading the bytes back shows that the AdDetails, variants included, survives Java
        // serialization.
        AdDetails ad = (AdDetails) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
        assertEquals("AdinCube", ad.getVariants()[0].getFormat());
    }

    @Test
    public void withNoAdTheInterstitialFailsAndTheBannerStaysHidden() throws Exception {
        // The seed's ads are swapped for an empty array, so every ad request gets no ad; the
        // original array is put back in finally.
        JSONArray ads = server.ads.seed.getJSONArray("ads");
        server.ads.seed.put("ads", new JSONArray());
        try {
            LauncherActivity activity = startApp().get();
            ViewGroup banner = activity.getMenuFragment().getView().findViewById(R.id.fragment_menu_banner);
            // The banner's loader goes once its answer is in.
            assertTrue(waitUntil(() -> heard.contains("adLoadingFailed") && banner.getChildCount() == 0));
            // With no ad, the container is not only empty but GONE, taking no space in the menu.
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            server.ads.seed.put("ads", ads);
        }
    }
}
