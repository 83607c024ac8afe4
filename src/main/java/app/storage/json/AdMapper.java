/*
 * Converts between Ad objects and the generic maps used for JSON, through one shared, lazily
 * created instance. fromMap resolves category, price range and specificities against the
 * Configuration held by ConfigManager, and hands the agency and the pictures to AgencyMapper and
 * MediaMapper, so the configuration must be loaded before any ad is read. toMap writes the same
 * keys back, storing only ids for the category and the specificities and the level for the price
 * range.
 */
package app.storage.json;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Media;
import fr.solnera.android.plf.domains.models.PriceRange;
import fr.solnera.android.plf.domains.models.Specificity;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdMapper {
    private static AdMapper instance;

    private AdMapper() {

    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AdMapper getInstance() {
        if (instance == null) {
            instance = new AdMapper();
        }
        return instance;
    }

    public Ad fromMap(Map<String,Object> map) throws MalformedURLException {
        // Missing required keys, or an agency or pictures value of the wrong type, are all
        // reported as NullPointerException rather than as a checked exception.
        if ((map.get("id") == null) || (map.get("ac_id") == null) ||
            (map.get("pr_level") == null) || (map.get("localisation") == null) ||
            (map.get("description") == null) || !(map.get("agency") instanceof Map) ||
            !(map.get("pictures") instanceof List)) {
            throw new NullPointerException("id, ac_id, pr_level, localisation, description, agency and pictures key are required");
        }
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        AdCategory category = configuration.getAdCategory((String)map.get("ac_id"));
        // The cast assumes pr_level was parsed as an Integer; any other numeric type fails with
        // ClassCastException.
        PriceRange priceRange = configuration.getPriceRange((Integer)map.get("pr_level"));
        // An id unknown to the current configuration is treated exactly like a missing key.
        if ((category == null) || (priceRange == null)) {
            throw new NullPointerException("id, ac_id, pr_level, localisation, description, agency and pictures key are required");
        }
        List<Media> pictures = new ArrayList<>();
        // Each picture entry must be a map; a bad URL in any one of them aborts the whole ad with
        // MalformedURLException.
        for (Map<String,Object> medium : (List<Map>)map.get("pictures")) {
            pictures.add(MediaMapper.getInstance().fromMap(medium));
        }

        Ad ad = new Ad((String)map.get("id"), category, priceRange,
            (String)map.get("localisation"), (String)map.get("description"),
            AgencyMapper.getInstance().fromMap((Map<String,Object>)map.get("agency")),
            pictures);
        if (map.get("s_ids") instanceof List) {
            List<Specificity> specificities = new ArrayList<>();
            Specificity specificity;
            // Specificity ids not found in the configuration are skipped without error, so three
            // ids with one unknown yield two specificities.
            for (String key : (List<String>)map.get("s_ids")) {
                specificity = configuration.getSpecificity(key);
                if (specificity != null) {
                    specificities.add(specificity);
                }
            }
            ad.setSpecificities(specificities);
        }
        if (map.get("video") instanceof Map) {
            ad.setVideo(MediaMapper.getInstance().fromMap((Map<String,Object>)map.get("video")));
        }
        // Converting with toString and then parseDouble accepts a price stored either as a number
        // or as a numeric string.
        if (map.get("price") != null) {
            ad.setPrice(Double.parseDouble(map.get("price").toString()));
        }
        return ad;
    }

    public Map<String,Object> toMap(Ad ad) {
        Map<String,Object> result = new HashMap<>();
        result.put("id", ad.getId());
        // When the category or the price range is null, its key is left out, and fromMap would
        // then reject the resulting map.
        if (ad.getCategory() != null) {
            result.put("ac_id", ad.getCategory().getId());
        }
        if (ad.getPriceRange() != null) {
            result.put("pr_level", ad.getPriceRange().getLevel());
        }
        result.put("localisation", ad.getLocalisation());
        result.put("description", ad.getDescription());
        result.put("agency", AgencyMapper.getInstance().toMap(ad.getAgency()));
        List<Map<String,Object>> pictures = new ArrayList<>();
        for (Media picture : ad.getPictures()) {
            pictures.add(MediaMapper.getInstance().toMap(picture));
        }
        result.put("pictures", pictures);
        if (ad.getSpecificities() != null) {
            List<String> specificities = new ArrayList<>();
            for (Specificity specificity : ad.getSpecificities()) {
                specificities.add(specificity.getId());
            }
            result.put("s_ids", specificities);
        }
        if (ad.getVideo() != null) {
            result.put("video", MediaMapper.getInstance().toMap(ad.getVideo()));
        }
        result.put("price", ad.getPrice());
        return result;
    }
}
