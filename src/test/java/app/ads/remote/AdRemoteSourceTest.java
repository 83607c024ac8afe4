/*
 * Exercises AdRemoteSource against the test server's seed data: a criteria search with paging and
 * facet counts, an ad detail with its agency and related ads, and an unknown reference. Categories
 * and regions come from the loaded configuration, so the tests depend on DataTestBase having
 * loaded it first.
 */
package app.ads.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.DataTestBase;
import app.network.ad.AdDetailResponse;
import app.network.ad.AdHeader;
import app.network.ad.AdsResponse;
import app.network.callback.Pagination;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Identifiable;

@RunWith(RobolectricTestRunner.class)
public class AdRemoteSourceTest extends DataTestBase {

    /** The counts as "id=quantity", in id order. */
    static String counts(List<? extends Countable<? extends Identifiable>> counts) {
        // TreeSet sorts the entries as strings, not numbers, and drops exact duplicates: ids 9 and
        // 11 give "11=1 9=1" because '1' sorts before '9'.
        Set<String> text = new TreeSet<>();
        for (Countable<? extends Identifiable> count : counts) text.add(count.getElement().getId() + "=" + count.getQuantity());
        return String.join(" ", text);
    }

    @Test
    public void searchReturnsTheMatchingPageWithItsCounts() {
        // Houses in Brittany: A001, A017 and A029 in the seed; the second page of two holds A029.
        AdCriteria criteria = new AdCriteria();
        criteria.setCategory(configuration.getAdCategory("1"));
        criteria.setRegion(configuration.getRegion("53"));
        // The explicit type witness fixes T for call, since the lambda alone does not give it.
        AdsResponse response = DataTestBase.<AdsResponse>call(cb -> new AdRemoteSource().searchAds(criteria, new Pagination(2, 2), cb)).getValue();

        assertEquals(Arrays.asList("A029"), ids(response.getAds()));
        assertEquals("Maison", response.getAds().get(0).getCategory().getName());
        AdHeader header = response.getHeader();
        // The total covers every matching ad, 3, not only the one on this page; the area counts
        // add up to it, 1 for 29 plus 2 for 35.
        assertEquals(3, header.getTotalAds());
        assertEquals("1=3", counts(header.getCountries()));
        assertEquals("29=1 35=2", counts(header.getAdministrativeAreas()));
        assertEquals("11=1 9=1", counts(header.getSpecificities()));
    }

    @Test
    public void detailComesWithItsRelatedAdsAndAgency() {
        AdDetailResponse detail = DataTestBase.<AdDetailResponse>call(cb -> new AdRemoteSource().loadAdDetail("A002", cb)).getValue();

        Ad ad = detail.getAd();
        assertEquals("A002", ad.getId());
        assertEquals(2601000, ad.getPrice(), 0);
        assertEquals("Agence du Port", ad.getAgency().getName());
        assertEquals("Spécialiste du littoral breton.\n\nDepuis 1985.", ad.getAgency().getDescription());
        // Order matters here: ids keeps the list order, so the related ads must come back in
        // exactly this sequence.
        assertEquals(Arrays.asList("A001", "A003", "A004", "A014", "A015", "A016", "A017", "A027", "A028", "A029", "A030"),
                ids(detail.getRelatedAds()));
    }

    @Test
    public void unknownAdIsAnError() {
        // Only getError is checked: the call still answers, with an error in place of a value.
        assertNotNull(DataTestBase.<AdDetailResponse>call(cb -> new AdRemoteSource().loadAdDetail("Z999", cb)).getError());
    }
}
