package com.smartadserver.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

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
    private final Timber.Tree tree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            heard.add(message);
        }
    };

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Timber.plant(tree);
    }

    @After
    public void tearDown() {
        Timber.uproot(tree);
    }

    private static boolean requested(String part) {
        synchronized (server.ads.requests) {
            return server.ads.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    private static JSONObject placement(String page) throws Exception {
        JSONArray ads = server.ads.seed.getJSONArray("ads");
        for (int i = 0; ; i++) {
            if (ads.getJSONObject(i).getString("page").equals(page)) return ads.getJSONObject(i);
        }
    }

    @Test
    public void interstitialCoversTheMainScreenOnceTheConfigurationIsLoaded() {
        LauncherActivity activity = startApp().get();
        assertTrue(waitUntil(() -> heard.contains("adLoadingCompleted")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof InterstitialAdView);
        // Seen full screen long enough, the ad's viewability tracker reaches the ad server.
        assertTrue(waitUntil(() -> requested("/ads/track?ad=start-interstitial")));
    }

    @Test
    public void menuShowsTheBannerThatArrived() {
        LauncherActivity activity = startApp().get();
        ViewGroup banner = activity.getMenuFragment().getView().findViewById(R.id.fragment_menu_banner);
        assertTrue(waitUntil(() -> banner.getVisibility() == View.VISIBLE));
        assertTrue(banner.getChildAt(0) instanceof WebViewContainer);
    }

    @Test
    public void aBannerArrivingAfterTheAppIsClosedIsDropped() {
        // The ad server answers once the app is closed.
        ActivityController<LauncherActivity> app;
        synchronized (server.ads.requests) {
            app = startApp();
            app.pause().stop().destroy();
        }
        assertTrue(waitUntil(() -> requested("fmtid=9789")));
        waitUntilSeconds(1, () -> false);
    }

    @Test
    public void eachAdapterOfAMediationChainRequestsItsNetworkAndReportsTheResult() throws Exception {
        JSONObject interstitial = placement("743876");
        JSONObject served = interstitial.getJSONObject("ad");
        String[][] chains = {{"AdinCube", "adLoadingCompleted"}, {"Ogury", "adLoadingCompleted"},
                {"Tapjoy", "adLoadingCompleted"}, {"Vungle", "adLoadingFailed"}};
        try {
            for (String[] chain : chains) {
                interstitial.put("ad", placement("mediation-" + chain[0]).getJSONObject("ad"));
                heard.clear();
                // A new start: the interstitial is loaded once the configuration is.
                resetSingletons();
                ActivityController<LauncherActivity> app = startApp();
                assertTrue(chain[0], waitUntil(() -> heard.contains("adLoadingCompleted") || heard.contains("adLoadingFailed")));
                assertTrue(chain[0], heard.contains(chain[1]));
                assertTrue(chain[0], requested("/ads/network?name=" + chain[0].toLowerCase()));
                app.pause().stop().destroy();
            }
        } finally {
            interstitial.put("ad", served);
        }
    }

    @Test
    public void withNoAdTheInterstitialFailsAndTheBannerStaysHidden() throws Exception {
        JSONArray ads = server.ads.seed.getJSONArray("ads");
        server.ads.seed.put("ads", new JSONArray());
        try {
            LauncherActivity activity = startApp().get();
            ViewGroup banner = activity.getMenuFragment().getView().findViewById(R.id.fragment_menu_banner);
            // The banner's loader goes once its answer is in.
            assertTrue(waitUntil(() -> heard.contains("adLoadingFailed") && banner.getChildCount() == 0));
            assertEquals(View.GONE, banner.getVisibility());
        } finally {
            server.ads.seed.put("ads", ads);
        }
    }
}
