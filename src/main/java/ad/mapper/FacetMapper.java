/*
 * Builds the search result header from a decoded response: the total hit count plus per-facet
 * counts for countries, administrative areas, cities and specificities. Each facet arrives as a
 * map from an id to a count. Each id is resolved against the shared Configuration from
 * ConfigManager, which must be loaded first. A facet key that is absent or is not a map leaves
 * that facet empty.
 */
package ad.mapper;

import app.network.ad.AdHeader;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Countable;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.Specificity;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class FacetMapper {
    public static AdHeader toFacets(Map<String, Object> rawData) {
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        Objects.requireNonNull(configuration, "The configuration cannot be null");
        // totalcount is cast to Integer, so any other type throws ClassCastException.
        AdHeader facets = new AdHeader((Integer) rawData.get("totalcount"));
        Object countries = rawData.get("pays");
        if (countries instanceof Map) {
            Map<String, Integer> countryCount = (Map) countries;
            Country country;
            // Ids the configuration does not know are dropped, so {"1": 12, "9": 3} yields a
            // single country counted 12 when only 1 is configured.
            for (String key : countryCount.keySet()) {
                country = configuration.getCountry(key);
                if (country != null) {
                    facets.addCountry(new Countable<Country>(country, countryCount.get(key)));
                }
            }
        }
        Object areas = rawData.get("departement");
        if (areas instanceof Map) {
            Map<String, Integer> areaCount = (Map) areas;
            AdministrativeArea area;
            // This uses the same id-to-count resolution as the countries. Entries are added in the
            // map's key iteration order.
            for (String key : areaCount.keySet()) {
                area = configuration.getAdministrativeArea(key);
                if (area != null) {
                    facets.addAdministrativeArea(new Countable<AdministrativeArea>(area, areaCount.get(key)));
                }
            }
        }
        Object cities = rawData.get("ville");
        if (cities instanceof Map) {
            Map<String, Integer> cityCount = (Map) cities;
            City city;
            for (String key : cityCount.keySet()) {
                city = configuration.getCity(key);
                if (city != null) {
                    facets.addCity(new Countable<City>(city, cityCount.get(key)));
                }
            }
        }
        Object specificities = rawData.get("specificites");
        if (specificities instanceof Map) {
            Map<String, Integer> specificityCount = (Map) specificities;
            Specificity specificity;
            for (String key : specificityCount.keySet()) {
                specificity = configuration.getSpecificity(key);
                if (specificity != null) {
                    facets.addSpecificity(new Countable<Specificity>(specificity, specificityCount.get(key)));
                }
            }
        }
        return facets;
    }
}
