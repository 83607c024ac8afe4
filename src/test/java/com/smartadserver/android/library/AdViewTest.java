package com.smartadserver.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.smartadserver.android.library.admodel.AdDetails;
import com.smartadserver.android.library.views.AdView;
import com.smartadserver.android.library.views.LoaderView;
import com.smartadserver.android.library.views.WebViewContainer;

import fr.solnera.android.plf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = StubServer.start(URI.create(activity.getString(R.string.sas_ad_server_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a listener hears, in order. */
    private static class Heard implements AdView.AdListener {
        final List<String> events = new ArrayList<>();

        public void adLoadingCompleted(AdDetails adDetails) { events.add("loaded " + adDetails.getAdId()); }
        public void adLoadingFailed(Exception e) { events.add("failed"); }
        public void adDisplayed(AdDetails adDetails) { events.add("displayed"); }
        public void adDisplayFailed(Exception e) { events.add("display failed"); }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean requested(String part) {
        synchronized (server.ads.requests) {
            return server.ads.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    @Test
    public void interstitialCoversTheActivityForAnAdAndFailsForNoAd() throws Exception {
        AdView.enableLogging();
        InterstitialAdView interstitial = new InterstitialAdView(activity);
        interstitial.setLoaderView(new LoaderView(activity));
        Heard heard = new Heard();
        interstitial.loadAd(133117, "743876", 9791, true, "", heard);
        await(() -> heard.events.size() == 2);
        assertEquals(List.of("loaded start-interstitial", "displayed"), heard.events);
        assertSame(activity.findViewById(android.R.id.content), interstitial.getParent());
        // Seen full screen long enough, the ad's viewability tracker reaches the ad server.
        await(() -> requested("/ads/track?ad=start-interstitial"));

        Heard noAd = new Heard();
        interstitial.loadAd(133117, "743876", 1, true, "", noAd);
        await(() -> !noAd.events.isEmpty());
        assertEquals(List.of("failed"), noAd.events);
        assertNull(interstitial.getParent());
    }

    @Test
    public void bannerFromItsLayoutShowsOnlyAnAdThatArrived() throws Exception {
        SASBannerView banner = (SASBannerView) LayoutInflater.from(activity).inflate(R.layout.sas_menu_banner, null);
        assertEquals(R.id.fragment_menu_banner, banner.getId());
        Heard heard = new Heard();
        banner.loadAd(133117, "PAGE_ID_PLACEHOLDER", 9789, true, "", heard);
        await(() -> heard.events.size() == 2);
        assertEquals(List.of("loaded menu-banner", "displayed"), heard.events);
        assertTrue(banner.getChildAt(0) instanceof WebViewContainer);

        // The ad server cannot be reached: the listener hears the failure and the banner is emptied.
        server.stop();
        Heard unreachable = new Heard();
        banner.loadAd(133117, "PAGE_ID_PLACEHOLDER", 9789, true, "", unreachable);
        await(() -> !unreachable.events.isEmpty());
        assertEquals(List.of("failed"), unreachable.events);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void eachAdapterOfAChainRequestsItsNetworkAndReportsTheResult() throws Exception {
        // The consent module has stored a TC string, with GDPR applying.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_TCString", "CPzHq4APzHq4AAHABBENDKCgAP_AAH_AAAqIHJNd").putInt("IABTCF_gdprApplies", 1).commit();
        String[][] chains = {{"AdinCube", "loaded chain-adincube"}, {"Ogury", "loaded chain-ogury"},
                {"Tapjoy", "loaded chain-tapjoy"}, {"Vungle", "failed"}};
        for (String[] chain : chains) {
            InterstitialAdView interstitial = new InterstitialAdView(activity);
            Heard heard = new Heard();
            interstitial.loadAd(133117, "mediation-" + chain[0], 9791, true, "", heard);
            await(() -> !heard.events.isEmpty());
            assertEquals(chain[0], chain[1], heard.events.get(0));
            assertTrue(chain[0], requested("/ads/network?name=" + chain[0].toLowerCase()));
            interstitial.onDestroy();
        }
        assertTrue(requested("name=adincube&placement=adincube-app&format=interstitial&consent=1"));
    }
}
