/*
 * Drives push notifications end to end under Robolectric. The app is started, the device
 * registration service it queued is run, and the release the stub push server recorded is read
 * back. A search is then saved so that the server holds a subscription entry for it, the stub
 * server sends a push, and the listener service runs with the delivered intent. The resulting
 * notification's content intent is handed back to the running launcher activity. Both helpers
 * consume the application's queue of started services, so `registerDevice` must follow `startApp`,
 * and `receive` must follow a send.
 */
package fr.solnera.android.plf.application.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import fr.solnera.android.plf.AppTestBase;
import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.activities.LauncherActivity;
import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.searchfilter.SearchFilterFragment;
import fr.solnera.android.plf.application.searchresult.SearchResultFragment;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;

/** Push: device registration, saved-search registration, and a push that opens its search. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    /**
     * The Robolectric application whose shadow gives the started-service queue and the
     * notification manager, and whose preferences hold the release id.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the registration service that the app's start asked for, Play services being there. */
    private Map<String, String> registerDevice() {
        // Every intent pulled here leaves the queue, so services started before the registration
        // service are dropped for good.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !FCNSRegistrationIntentService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        // Creates the service with the captured intent and runs its start command, with flags 0
        // and start id 1, as the system would.
        Robolectric.buildService(FCNSRegistrationIntentService.class, started).create().startCommand(0, 1);
        // The release id appearing in preferences is what marks registration as finished.
        assertTrue(waitUntil(() -> PreferencesUtils.getFcnsReleaseId(app) != null));
        // The stub server's record for this release, keyed by the id the app stored; the tests
        // read its `_deviceUri`.
        return server.push.releases.get(PreferencesUtils.getFcnsReleaseId(app));
    }

    /** Runs the listener service for the next push delivered, and returns its notification. */
    private Notification receive() {
        ShadowApplication shadowApp = shadowOf(app);
        AtomicReference<Intent> delivered = new AtomicReference<>();
        assertTrue(waitUntil(() -> {
            // Each poll takes one intent off the queue, and intents with any other action are
            // discarded.
            Intent intent = shadowApp.getNextStartedService();
            // Only the receive action counts as a delivered push; its intent is kept for the
            // listener service.
            if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) delivered.set(intent);
            return delivered.get() != null;
        }));
        Robolectric.buildService(FCNSListenerService.class, delivered.get()).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the listener to post at least one notification.
        assertTrue(waitUntil(() -> shadowOf(manager).size() > 0));
        // Each test sends a single push, so the first notification is the one it produced.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aPushForASavedSearchOpensItsResults() {
        ActivityController<LauncherActivity> controller = startApp();
        Map<String, String> release = registerDevice();
        // A non-empty device URI shows that registration gave the server an address to push to.
        assertTrue(release.get("_deviceUri").length() > 0);

        AdCriteria criteria = new AdCriteria();
        // The category with id "2"; the results checked at the end must belong to it.
        criteria.setCategory(ConfigManager.getInstance().getConfiguration().getAdCategory("2"));
        AtomicReference<SavedSearch> saved = new AtomicReference<>();
        // The callback fills `saved` asynchronously with the stored search, and the wait below
        // checks for it.
        SavedSearchRepository.getInstance().saveSearch(criteria, 1, result -> saved.set(result.getValue()));
        // Saving a search while registered adds an entry to the server's `dks` map. The test waits
        // for both the callback and that entry.
        assertTrue(waitUntil(() -> saved.get() != null && !server.push.dks.isEmpty()));
        // Only one entry exists, so the first key is the subscription id for this search.
        String dksId = server.push.dks.keySet().iterator().next();
        // The entry's `_uniqueId` ties the push subscription to the saved search's id.
        assertEquals(saved.get().getId(), server.push.dks.get(dksId).get("_uniqueId"));

        assertTrue(server.push.sendSavedSearchPush(dksId, "3 nouvelles annonces"));
        Notification notification = receive();
        assertEquals("fcns", notification.getChannelId());
        assertEquals("3 nouvelles annonces", shadowOf(notification).getContentText());

        // The intent inside the notification's pending intent; its `DKS_ID` extra is what the
        // activity uses to find the search.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(dksId, tap.getStringExtra("DKS_ID"));
        // Delivers the tap as a new intent to the running activity, the way tapping the
        // notification would.
        controller.newIntent(tap);
        assertTrue(waitUntil(() -> controller.get().getCurrentFragment() instanceof SearchResultFragment));
        SearchResultFragment results = (SearchResultFragment) controller.get().getCurrentFragment();
        assertTrue(waitUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1));
        // The first result is an ad from category "2", so the search was rerun with the saved
        // criteria.
        assertEquals("2", ((Ad) results.getAdapter().getItem(0)).getCategory().getId());
    }

    @Test
    public void aPushForAnUnknownSearchShowsTheErrorAndTheSearchForm() {
        ActivityController<LauncherActivity> controller = startApp();
        // Pushes directly to the device URI with id "999", which no saved search holds.
        assertTrue(server.push.send(registerDevice().get("_deviceUri"), "999", "Annonces"));
        controller.newIntent(shadowOf(receive().contentIntent).getSavedIntent());
        // The only feedback for a search that can't be found is a toast; the activity then shows
        // the search form.
        assertTrue(waitUntil(() -> app.getString(R.string.message_error_notif_search).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(controller.get().getCurrentFragment() instanceof SearchFilterFragment);
    }
}
