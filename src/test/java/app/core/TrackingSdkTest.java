/*
 * Drives the tracking SDK that FPApplication starts, against the test server: the user id (kuid)
 * fetch, a login beacon, the consent sync, recovery when the server comes back, a failing consent
 * pass, and the beacon queue capacity. SdkCore is a shared singleton, and several tests reach into
 * its state (consent, config, the consent lock) to set up a case. The server records the beacons
 * and consents it receives, and the assertions read those records.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.config.SdkConfig;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.application.FPApplication;
import stubs.server.StubServer;

/** The app's start (FPApplication.onCreate) initialises the tracking SDK with its config id. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSdkTest extends AppTestBase {

    /**
     * The SDK reports "-" while it has no kuid, so any other value means the fetch succeeded.
     */
    private static boolean hasKuid() {
        return !"-".equals(SdkCore.getInstance().getKuid());
    }

    /**
     * Returns the first recorded beacon whose name matches, or null if none has arrived yet.
     */
    private static Map<String, String> beacon(String name) {
        for (Map<String, String> beacon : server.tracking.beacons) {
            if (name.equals(beacon.get("name"))) return beacon;
        }
        return null;
    }

    @Test
    public void appStartGetsTheUserIdFromTheServer() {
        assertTrue(waitUntil(TrackingSdkTest::hasKuid));
        assertTrue(server.tracking.consents.containsKey(SdkCore.getInstance().getKuid()));
    }

    @Test
    public void loginTrackedAtTheMainScreenArrivesAsBeacon() {
        // Cleared first so the beacon found below comes from this start, not an earlier one.
        server.tracking.beacons.clear();
        startApp();
        assertTrue(waitUntil(() -> beacon("login") != null));
        Map<String, String> beacon = beacon("login");
        assertEquals("/tracking/beacon/event", beacon.get("path"));
        assertEquals("Sample_Homes_Android-", beacon.get("visitor_id"));
        assertEquals("plf-publisher", beacon.get("pub"));
    }

    @Test
    public void consentSyncReadsTheServersAnswer() {
        assertTrue(waitUntil(() -> hasKuid() && SdkCore.getInstance().consent != null));
        // The SDK's analytics flag must equal the one the server holds for this kuid.
        assertEquals(server.tracking.consents.get(SdkCore.getInstance().getKuid()).optInt("analytics"),
                SdkCore.getInstance().consent.flags.getInt("analytics"));
    }

    @Test
    public void aConfigThatFailsToLoadIsLoadedAgainWhenTheNetworkComesBack() throws Exception {
        assertTrue(waitUntil(TrackingSdkTest::hasKuid));
        // With the server down, running initTracking again drops the kuid back to "-", and the
        // event tracked next cannot be sent.
        server.stop();
        FPApplication.Companion.initTracking();
        assertTrue(waitUntil(() -> !hasKuid()));
        TrackingSdk.trackEvent("login", new android.os.Bundle(), new android.os.Bundle());
        // One second with no kuid shows the SDK does not recover by itself while the server is
        // down.
        assertFalse(waitUntilSeconds(1, TrackingSdkTest::hasKuid));

        // The broadcast tells the SDK the network is back, and idling the main looper delivers it;
        // only then are the kuid fetched and the login tracked while offline sent.
        server = StubServer.startForApp();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitUntil(TrackingSdkTest::hasKuid));
        assertTrue(waitUntil(() -> beacon("login") != null));
    }

    @Test
    public void aConsentPassThatFailsLetsTheNextOneRun() {
        assertTrue(waitUntil(() -> hasKuid() && SdkCore.getInstance().consent != null));
        SdkConfig config = SdkCore.getInstance().getConfig();
        // Released so the new worker is allowed to run a pass of its own.
        SdkCore.getInstance().releaseConsentLock();
        String consentGetUrl = config.consentGetUrl;
        ConsentWorker worker = new ConsentWorker(false);
        // A consent service named on another scheme than http: the pass fails.
        config.consentGetUrl = "ftp://localhost/tracking/consent_get";
        worker.run();

        config.consentGetUrl = consentGetUrl;
        // Cleared so the assertion shows that the second run, not the setup, set the consent; that
        // run can only go ahead if the failed first pass let go of the lock.
        SdkCore.getInstance().consent = null;
        worker.run();
        assertNotNull(SdkCore.getInstance().consent);
    }

    @Test
    public void theBeaconQueueKeepsWithinItsCapacity() {
        RequestQueue queue = new RequestQueue();
        queue.init(false);
        // A capacity of 1 KB is small enough that the oversized beacon below cannot fit.
        queue.setCapacityKb(1);
        String beacon = "http://localhost/tracking/beacon/event?name=" + "x".repeat(300);
        queue.enqueue(beacon);
        // The clear drops the first copy, so the queue should end with only the second copy, the
        // oversized beacon having been refused.
        queue.clear();
        queue.enqueue(beacon);
        // Larger than the whole capacity on its own.
        queue.enqueue(beacon + "x".repeat(300));
        // The internal queue is read directly; copying it into a list compares its contents in
        // order.
        assertEquals(Arrays.asList(beacon), new ArrayList<>(queue.queue));
    }
}
