/*
 * Checks favourites twice: on the server through AdLoader for a signed-in user, and in a JSON file
 * through FileAdRepository without a user. Ads are first fetched in full through AdRemoteSource,
 * so what gets saved carries its agency, pictures and specificities. The disk test reads them back
 * through a new repository to show they came from the file.
 */
package app.ads.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.DataTestBase;
import app.network.ad.AdDetailResponse;
import app.storage.json.FileAdRepository;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

/** Favourites on the server (AdLoader) and on disk (FileAdRepository). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends DataTestBase {

    /**
     * Fetches the full detail of an ad by reference and returns the ad of that detail, which is
     * what the tests save.
     */
    private static Ad ad(String ref) {
        return DataTestBase.<AdDetailResponse>call(cb -> new AdRemoteSource().loadAdDetail(ref, cb)).getValue().getAd();
    }

    @Test
    public void favouriteIsStoredAndListedOnTheServer() {
        User marie = new User("marie@example.org", "secret");
        AdLoader loader = new AdLoader();
        Ad ad = ad("A010");
        assertTrue(DataTestBase.<Boolean>call(cb -> loader.saveAd(marie, ad, cb)).getValue());
        // A003 is listed before A010 although only A010 was saved here, so the seed already holds
        // A003 for this user.
        assertEquals(Arrays.asList("A003", "A010"), ids(DataTestBase.<List<Ad>>call(cb -> loader.loadSavedAds(marie, cb)).getValue()));
        // Deletion is by id; removing the seeded A003 leaves only the ad this test added.
        assertTrue(DataTestBase.<Boolean>call(cb -> loader.deleteAd(marie, "A003", cb)).getValue());
        assertEquals(Arrays.asList("A010"), ids(DataTestBase.<List<Ad>>call(cb -> loader.loadSavedAds(marie, cb)).getValue()));
    }

    @Test
    public void favouritesAreStoredOnDiskAndReadBack() {
        File file = new File(FPApplication.instance.getCacheDir(), "favorite.json");
        FileAdRepository store = new FileAdRepository(file);
        for (String ref : new String[]{"A002", "A010"}) {
            Ad ad = ad(ref);
            // The file store is called with a null user.
            assertTrue(DataTestBase.<Boolean>call(cb -> store.saveAd(null, ad, cb)).getValue());
        }

        // A second repository on the same file, so the ads can only come from what was written,
        // not from the first instance.
        List<Ad> read = DataTestBase.<List<Ad>>call(cb -> new FileAdRepository(file).loadSavedAds(null, cb)).getValue();
        assertEquals(Arrays.asList("A002", "A010"), ids(read));
        Ad ad = read.get(0);
        assertEquals(2601000, ad.getPrice(), 0);
        assertEquals("Agence du Port", ad.getAgency().getName());
        assertEquals("0298000001", ad.getAgency().getPhone().getNumber());
        assertEquals(Arrays.asList("5"), ids(ad.getSpecificities()));
        assertEquals(2, ad.getPictures().size());
        assertEquals("Paris Patrimoine", read.get(1).getAgency().getName());
    }
}
