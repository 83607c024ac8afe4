/*
 * Turns the saved-searches response into SavedSearch objects. The JSON is decoded by the shared
 * parser; only map elements of a top-level array are used, and each is rebuilt into criteria by
 * looking its ids up in the configuration held by ConfigManager, plus notification bits and an id.
 * A body that is not an array gives an empty list.
 */
package app.alerts.remote;

import app.json.JsonParser;
import app.network.callback.Parser;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SavedSearchParser implements Parser<List<SavedSearch>> {

    private static SavedSearchParser instance;

    public synchronized static SavedSearchParser getInstance() {
        if (instance == null) {
            instance = new SavedSearchParser();
        }

        return instance;
    }

    private SavedSearchParser() {
    }

    /**
     * Numeric fields are cast to Integer, so the decoder must deliver them as Integer; apart from
     * the category, a missing key leaves that criterion unset.
     */
    private SavedSearch toSavedSearch(Map<String, Object> data) {
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        AdCriteria criteria = new AdCriteria();

        // The category is always looked up: String.valueOf turns a missing key into the text
        // "null", which is passed on as the id.
        criteria.setCategory(configuration.getAdCategory(String.valueOf(data.get("type_bien_id"))));

        Integer countryId = (Integer) data.get("pays_id");

        if (countryId != null) {
            criteria.setCountry(configuration.getCountry(countryId.toString()));
        }

        Integer regionId = (Integer) data.get("region_id");

        if (regionId != null) {
            criteria.setRegion(configuration.getRegion(regionId.toString()));
        }

        Integer departmentId = (Integer) data.get("departement_id");

        if (departmentId != null) {
            criteria.setAdministrativeArea(configuration.getAdministrativeArea(departmentId.toString()));
        }

        Integer priceRangeNo = (Integer) data.get("tranche_no");

        if (priceRangeNo != null) {
            // The price range is found by its number directly, matching the level that
            // createSavedSearch sends as tranche_no.
            criteria.setPriceRange(configuration.getPriceRange(priceRangeNo));
        }

        Integer specificityIds = (Integer) data.get("specificites_ids");

        if (specificityIds != null) {
            criteria.setSpecificity(configuration.getSpecificity(specificityIds.toString()));
        }

        Integer cityId = (Integer) data.get("ville_id");

        if (cityId != null) {
            criteria.setCity(configuration.getCity(cityId.toString()));
        }

        Integer agencyId = (Integer) data.get("agence_id");

        if (agencyId != null) {
            criteria.setAgencyId(agencyId.toString());
        }

        // Notification bits: 2 = email alert, 1 = push notification
        int notification = 0;

        // Any non-zero flag sets its bit. Example: alerte_email 1 and notification 0 give 2.
        Integer alertEmail = (Integer) data.get("alerte_email");

        if (alertEmail != null && alertEmail != 0) {
            notification |= 2;
        }

        Integer push = (Integer) data.get("notification");

        if (push != null && push != 0) {
            notification |= 1;
        }

        Integer savedSearchId = (Integer) data.get("id");

        // A missing id becomes an empty string, so id comparisons never meet null.
        SavedSearch search = new SavedSearch(savedSearchId != null ? savedSearchId.toString() : "", criteria);
        search.setNotificationType(notification);

        return search;
    }

    @Override
    public List<SavedSearch> parse(byte[] bytes) throws JSONException {
        Object object = JsonParser.getInstance().parse(bytes);
        List<SavedSearch> searches = new ArrayList<SavedSearch>();

        // Anything but an array yields an empty list, and non-map items are skipped.
        if (object instanceof List) {
            List array = (List) object;

            for (Object item : array) {
                if (item instanceof Map) {
                    SavedSearch savedSearch = toSavedSearch((Map) item);
                    searches.add(savedSearch);
                }
            }
        }

        return searches;
    }
}
