/*
 * Loads the configuration through ConfigurationLoader, run by DataTestBase.call, and reads the
 * result's value. It checks one seeded value from each part: the ad total, the image prefix, a
 * category, the price ranges, a region within a country, a city and a specificity, each looked up
 * by its key.
 */
package configuration.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.DataTestBase;
import fr.solnera.android.plf.domains.models.Configuration;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationLoaderTest extends DataTestBase {

    @Test
    public void configurationLoads() {
        Configuration loaded = DataTestBase.<Configuration>call(cb -> new ConfigurationLoader().loadConfiguration(cb)).getValue();
        assertEquals(42, loaded.getTotalAds());
        assertTrue(loaded.getImagePrefix().endsWith("/img/"));
        assertEquals("Château", loaded.getAdCategory("3").getName());
        assertEquals(6, loaded.getPriceRanges().size());
        assertEquals(300000, loaded.getPriceRange(3).getLowerBounds());
        assertEquals("Bretagne", loaded.getCountry("1").getRegion("53").getName());
        assertEquals("Brest", loaded.getCity("29019").getName());
        assertEquals("Vue mer", loaded.getSpecificity("9").getName());
    }
}
