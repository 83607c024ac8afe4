/*
 * Tests SavedSearchLoader against the test server: creating a saved search, updating its alert
 * flags, listing and deleting it for a signed-in user, and updating an id the server has never
 * issued. Criteria are rebuilt from the loaded configuration each time they are needed.
 */
package app.alerts.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.DataTestBase;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

@RunWith(RobolectricTestRunner.class)
public class SavedSearchLoaderTest extends DataTestBase {
    /**
     * JUnit builds a new test instance per test, so each test gets its own loader and user object.
     */
    private final User marie = new User("marie@example.org", "secret");
    private final SavedSearchLoader loader = new SavedSearchLoader();

    /**
     * Returns a new object on each call, so the equality check on the stored criteria compares
     * them by value.
     */
    private AdCriteria flatsInSpain() {
        AdCriteria criteria = new AdCriteria();
        criteria.setCategory(configuration.getAdCategory("2"));
        criteria.setCountry(configuration.getCountry("2"));
        criteria.setPriceRange(configuration.getPriceRange(3));
        return criteria;
    }

    @Test
    public void savedSearchIsStoredAndListedOnTheServer() {
        // Stored with the e-mail alert (2), then the push flag (1) is added through the sync.
        SavedSearch stored = DataTestBase.<SavedSearch>call(cb -> loader.createSavedSearch(marie, flatsInSpain(), 2, cb)).getValue();
        assertEquals(flatsInSpain(), stored.getCriteria());
        assertEquals(2, stored.getNotificationType());
        // Null criteria with type 3 changes only the notification type; 3 is the e-mail flag 2
        // plus the push flag 1.
        SavedSearch synced = DataTestBase.<SavedSearch>call(cb -> loader.updateSavedSearch(marie, stored.getId(), null, 3, cb)).getValue();
        assertEquals(3, synced.getNotificationType());

        List<SavedSearch> listed = DataTestBase.<List<SavedSearch>>call(cb -> loader.loadSavedSearches(marie, cb)).getValue();
        // Search "1" is already on the server for this user and is listed before the new one.
        assertEquals(Arrays.asList("1", stored.getId()), ids(listed));
        assertEquals(3, listed.get(1).getNotificationType());
        assertTrue(DataTestBase.<Boolean>call(cb -> loader.deleteSavedSearch(marie, stored.getId(), cb)).getValue());
        assertEquals(Arrays.asList("1"), ids(DataTestBase.<List<SavedSearch>>call(cb -> loader.loadSavedSearches(marie, cb)).getValue()));
    }

    @Test
    public void replacingASearchTheServerDoesNotKnowAnswers() {
        // A search kept only on the device (local id) that the user edits.
        assertNull(DataTestBase.<SavedSearch>call(cb -> loader.updateSavedSearch(marie, "SS_L1", flatsInSpain(), 2, cb)).getValue());
    }
}
