package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import fr.solnera.android.plf.R;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackingSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> kuids = new LinkedBlockingQueue<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(Uri.parse(app.getString(R.string.tracking_config_url)).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String initialize(int seconds) throws InterruptedException {
        TrackingSdk.initialize(app, "YOUR_CONFIG_ID", kuids::add, true);
        return kuids.poll(seconds, TimeUnit.SECONDS);
    }

    /** Tracks "login" as MainActivityBase.trackLogin does. */
    private void trackLogin() {
        Bundle custom = new Bundle();
        custom.putString("visitor_id", "Sample_Homes_Android-abc");
        TrackingSdk.trackEvent("login", new Bundle(), custom);
    }

    private Map<String, String> beacon(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && server.tracking.beacons.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return server.tracking.beacons.isEmpty() ? null : server.tracking.beacons.get(0);
    }

    @Test
    public void initializeDeliversTheServersUserId() throws Exception {
        String kuid = initialize(10);
        assertNotNull(kuid);
        assertTrue(server.tracking.consents.containsKey(kuid));
    }

    @Test
    public void loginEventArrivesAsBeacon() throws Exception {
        assertNotNull(initialize(10));
        trackLogin();
        Map<String, String> beacon = beacon(10);
        assertNotNull(beacon);
        assertEquals("/tracking/beacon/event", beacon.get("path"));
        assertEquals("login", beacon.get("name"));
        assertEquals("Sample_Homes_Android-abc", beacon.get("visitor_id"));
        assertEquals("plf-publisher", beacon.get("pub"));
    }

    @Test
    public void consentSyncReadsTheServersAnswer() throws Exception {
        String kuid = initialize(10);
        for (int i = 0; i < 100 && SdkCore.getInstance().consent == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(server.tracking.consents.get(kuid).getInt("analytics"),
                SdkCore.getInstance().consent.flags.getInt("analytics"));
    }

    @Test
    public void withoutNetworkEventsWaitForTheConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertNull(initialize(1));
        trackLogin();
        assertNull(beacon(1));

        shadowOf(manager).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(kuids.poll(10, TimeUnit.SECONDS));
        assertEquals("login", beacon(10).get("name"));
    }
}
