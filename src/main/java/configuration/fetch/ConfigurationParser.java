/*
 * Decodes the configuration response into a Configuration. It reads the image prefix and total ad
 * count, then the specificity, ad category and price range tables, then the location tree of
 * countries, regions, administrative areas and cities. AdMapper and FacetMapper later resolve ids
 * from ads and search facets against these tables. Each section is optional: a missing or wrongly
 * shaped section is skipped and the rest still parse. A response whose root is not a JSON object
 * yields null.
 */
package configuration.fetch;

import app.json.JsonParser;
import app.network.callback.Parser;

import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.AdministrativeArea;
import fr.solnera.android.plf.domains.models.City;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Country;
import fr.solnera.android.plf.domains.models.PriceRange;
import fr.solnera.android.plf.domains.models.Region;
import fr.solnera.android.plf.domains.models.Specificity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ConfigurationParser implements Parser<Configuration> {
    private static ConfigurationParser instance = null;

    /**
     * The private constructor together with getInstance keeps a single lazily created instance.
     * getInstance is synchronized so that concurrent first calls create only one.
     */
    private ConfigurationParser() {

    }

    public synchronized static ConfigurationParser getInstance() {
        if (instance == null) {
            instance = new ConfigurationParser();
        }
        return instance;
    }

    /**
     * Builds one country and, when rawRegions is given, its region tree. Each region entry holds a
     * name and a departement map whose values are lists. The first two items of each list go to
     * the AdministrativeArea, and an optional third item maps city ids to city names.
     */
    private Country parseCountry(String id, String name, Map<String, Object> rawRegions) {
        Country country = new Country(id, name);
        if (rawRegions != null) {
            for (String key : rawRegions.keySet()) {
                Object rawRegion = rawRegions.get(key);
                if (rawRegion instanceof Map) {
                    Map<String, Object> rawRegionMap = (Map)rawRegion;
                    Region region = new Region(key, (String)rawRegionMap.get("nom"));
                    Object rawDepartment = rawRegionMap.get("departement");
                    if (rawDepartment instanceof Map) {
                        Map<String, Object> rawDepartments = (Map)rawDepartment;
                        for (String subKey : rawDepartments.keySet()) {
                            Object rawSubDepartment = rawDepartments.get(subKey);
                            // Lists shorter than two items are skipped together with their cities,
                            // and a third item that is not a map adds no cities.
                            if (rawSubDepartment instanceof List) {
                                List<String> rawSubDepartments = (List)rawSubDepartment;
                                if (rawSubDepartments.size() >= 2) {
                                    AdministrativeArea administrativeArea = new AdministrativeArea(
                                            subKey, rawSubDepartments.get(0), rawSubDepartments.get(1));
                                    if (rawSubDepartments.size() >= 3) {
                                        Object rawCity = ((List) rawSubDepartments).get(2);
                                        if (rawCity instanceof Map) {
                                            for (String cityId : ((Map<String, Object>) rawCity).keySet()) {
                                                administrativeArea.addCity(new City(cityId, (String)(((Map)rawCity).get(cityId))));
                                            }
                                        }
                                    }
                                    region.addAdministrativeArea(administrativeArea);
                                }
                            }
                        }
                    }
                    // A region is added even when its departement section is missing or malformed,
                    // which leaves it without areas.
                    country.addRegion(region);
                }
            }
        }
        return country;
    }

    @Override
    public Configuration parse(byte[] data) throws JSONException {
        Object parsedData = JsonParser.getInstance().parse(data);
        if (parsedData instanceof Map) {
            Map<String, Object> rawConfig = (Map<String, Object>) parsedData;
            // A missing IMG_BIEN_PREFIX or total_annonce passes null, and a total that is not an
            // Integer throws ClassCastException.
            Configuration configuration = new Configuration((String)rawConfig.get("IMG_BIEN_PREFIX"),
                    (Integer)rawConfig.get("total_annonce"));
            // Specificity
            Object specificities = rawConfig.get("specificite");
            if (specificities instanceof Map) {
                Map<String, String> specificityMap = (Map<String, String>) specificities;
                for (String key : specificityMap.keySet()) {
                    configuration.addSpecificity(new Specificity(key, specificityMap.get(key)));
                }
            }
            // Ad categories
            Object categories = rawConfig.get("type_bien");
            if (categories instanceof Collection) {
                // Each category is a single-key object mapping an id to a label, and toArray
                // copies that one key into the one-slot array. Objects with zero or several keys
                // are skipped: {"2": "a"} adds category 2, while {"2": "a", "3": "b"} adds
                // nothing.
                String[] id = new String[1];
                for (Object item : (Collection)categories) {
                    if (item instanceof Map) {
                        Map<String, String> rawCat = ((Map<String, String>)item);
                        Set<String> idSet = rawCat.keySet();
                        if (idSet.size() == 1) {
                            idSet.toArray(id);
                            configuration.addAdCategory(new AdCategory(id[0], rawCat.get(id[0])));
                        }
                    }
                }
            }
            // Price ranges
            Object prices = rawConfig.get("tranche_prix");
            if (prices instanceof Collection) {
                // Price range numbers start at 1 and advance only for accepted pairs, so [[0,100],
                // "x", [100,200]] gives ranges 1 and 2. AdMapper passes tranche_prix_no to
                // getPriceRange to find these ranges.
                int i = 1;

                for (Object item : (Collection)prices) {
                    // @TODO check if item is a list containing 2 integers
                    if (item instanceof List && ((List)item).size() == 2) {
                        configuration.addPriceRange(new PriceRange(i, (Integer)((List)item).get(0), (Integer)((List)item).get(1)));
                        ++i;
                    }
                }
            }
            // Countries
            Object rawLocations = rawConfig.get("localisation");
            if (rawLocations instanceof Map) {
                Map<String, Object> locations = ((Map<String, Object>) rawLocations);
                Object rawCountries = locations.get("pays");
                if (rawCountries instanceof Map) {
                    Map<String, Object> countries = (Map<String, Object>) rawCountries;
                    // One region tree is read for the whole response but attached only to the
                    // country whose id equals Country.FRANCE_ID. Every other country gets no
                    // regions.
                    Map<String, Object> regions = null;
                    Object rawRegions = locations.get("region");

                    if (rawRegions instanceof Map) {
                        regions = (Map<String, Object>) rawRegions;
                    }
                    for (String id : countries.keySet()) {
                        if (id.equals(Country.FRANCE_ID)) {
                            configuration.addCountry(parseCountry(id, (String)countries.get(id), regions));
                        } else {
                            configuration.addCountry(parseCountry(id, (String)countries.get(id), null));
                        }
                    }
                }
            }
            return configuration;
        }
        return null;
    }
}
