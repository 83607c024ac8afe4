/*
 * Tests SavedSearchRepository, which keeps saved searches in a JSON file and registers those with
 * alerts for push at the server through the device's release id. Where push is needed, a release
 * is registered first; the DKS key the repository derives with toSearchUrl is then how the
 * server's push records are looked up, and deleting a search removes its record. Reads go through
 * a new repository on the same file, so the data must really have been written.
 */
package app.savedsearch.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.DataTestBase;
import app.network.ad.ReleaseIdResponse;
import app.search.net.SearchAlertService;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;

/** Saved searches on disk, and their push registration (DKS) through SearchAlertService. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchRepositoryTest extends DataTestBase {
    /**
     * One file path serves all tests; the first test expects exactly one search after saving one,
     * so it relies on the file holding nothing beforehand.
     */
    private final File file = new File(FPApplication.instance.getCacheDir(), "saved_search.json");

    private AdCriteria villasInNice() {
        AdCriteria criteria = new AdCriteria();
        criteria.setCategory(configuration.getAdCategory("1"));
        criteria.setCity(configuration.getCity("6088"));
        return criteria;
    }

    private SavedSearch save(SavedSearchRepository store, AdCriteria criteria, int notificationType) {
        // The user is null: the disk store is used without an account.
        return DataTestBase.<SavedSearch>call(cb -> store.createSavedSearch(null, criteria, notificationType, cb)).getValue();
    }

    @Test
    public void savedSearchIsStoredOnDiskAndRegisteredForPush() {
        // The device release first, as the app registers it at its start.
        String release = DataTestBase.<ReleaseIdResponse>call(cb -> new SearchAlertService().registerRelease("token-1", cb)).getValue().getReleaseId();
        // Registration also keeps the release id in the app preferences.
        assertEquals(release, PreferencesUtils.getFcnsReleaseId(FPApplication.instance));
        // The server keys releases by release id and stores the device token as _deviceUri.
        assertEquals("token-1", server.push.releases.get(release).get("_deviceUri"));

        SavedSearch saved = save(new SavedSearchRepository(file), villasInNice(), 3);
        SavedSearchRepository store = new SavedSearchRepository(file);
        List<SavedSearch> read = DataTestBase.<List<SavedSearch>>call(cb -> store.loadSavedSearches(null, cb)).getValue();
        assertEquals(1, read.size());
        assertEquals(villasInNice(), read.get(0).getCriteria());
        assertEquals(3, read.get(0).getNotificationType());

        // toSearchUrl maps the saved id to the DKS key under which the server holds the push
        // record.
        String dks = store.toSearchUrl(saved.getId());
        // The push record links the device release and the search's own id.
        assertEquals(release, server.push.dks.get(dks).get("_applicationReleaseID"));
        assertEquals(saved.getId(), server.push.dks.get(dks).get("_uniqueId"));
        // loadSavedSearch takes the DKS key, not the id, and returns the same search.
        assertEquals(saved.getId(), DataTestBase.<SavedSearch>call(cb -> store.loadSavedSearch(dks, cb)).getValue().getId());
        assertTrue(DataTestBase.<Boolean>call(cb -> store.deleteSavedSearch(null, saved.getId(), cb)).getValue());
        // Deleting the search also removes its push record.
        assertNull(server.push.dks.get(dks));
    }

    @Test
    public void searchWithPushIsKeptWithoutARelease() {
        SavedSearchRepository store = new SavedSearchRepository(file);
        SavedSearch saved = save(store, villasInNice(), 1);
        // With no release registered there is no DKS key, yet the search is still written to the
        // file.
        assertNull(store.toSearchUrl(saved.getId()));
        assertEquals(1, DataTestBase.<List<SavedSearch>>call(cb -> new SavedSearchRepository(file).loadSavedSearches(null, cb)).getValue().size());
    }

    @Test
    public void serverIdKeepsTheAlertFlags() {
        SavedSearchRepository store = new SavedSearchRepository(file);
        save(store, villasInNice(), 2);
        // The log-in sync hands the server's id with the criteria.
        AdCriteria fromServer = villasInNice();
        fromServer.setId("7");
        // The same criteria saved again, now with id 7: the result takes that id and keeps type 2.
        SavedSearch renamed = save(store, fromServer, 2);
        assertEquals("7", renamed.getId());
        assertEquals(2, renamed.getNotificationType());
    }
}
