/*
 * Converts one decoded JSON ad record, held as a map, into an Ad. It resolves the price range,
 * category and specificities through the shared Configuration from ConfigManager, the agency
 * through AgencyMapper and the pictures through MediaMapper. That configuration must already be
 * loaded before any call, or the mapping stops with a NullPointerException. toAds applies the same
 * conversion to every map in a collection.
 */
package ad.mapper;

import agency.mapper.AgencyMapper;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCategory;
import fr.solnera.android.plf.domains.models.Agency;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Media;
import fr.solnera.android.plf.domains.models.PriceRange;
import fr.solnera.android.plf.domains.models.Specificity;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdMapper {
    public static Ad toAd(Map<String, Object> rawData) throws MalformedURLException {
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        Objects.requireNonNull(configuration, "The configuration cannot be null");
        // A missing tranche_prix_no passes null to getPriceRange, and a value that is not an
        // Integer throws ClassCastException.
        PriceRange priceRange = configuration.getPriceRange((Integer) rawData.get("tranche_prix_no"));
        // type_bien_id must be present, because toString on a missing value throws
        // NullPointerException; numeric and text ids both become the same string key.
        AdCategory adCategory = configuration.getAdCategory(rawData.get("type_bien_id").toString());
        Agency agency = AgencyMapper.toAgency((Map) rawData.get("agence"));

        List<Media> medias;
        // A single photo object takes precedence. The photos map is read only when photo is
        // absent, and then only its values are converted, so its keys are ignored.
        Map<String, Object> photoItem = (Map<String, Object>) rawData.get("photo");
        if (photoItem != null) {
            medias = new ArrayList<Media>();
            medias.add(MediaMapper.toMedia(photoItem));
        } else {
            Object photos = rawData.get("photos");
            medias = (photos instanceof Map) ? MediaMapper.toMediaList(((Map) photos).values()) : new ArrayList<Media>();
        }

        Ad ad = new Ad((String) rawData.get("ref"), adCategory, priceRange, (String) rawData.get("localisation_txt"),
                (String) rawData.get("descriptif"), agency, medias);
        // The price is set only when "montant" is present, whether it decodes as an integer or not.
        Number price = (Number) rawData.get("montant");
        if (price != null) {
            ad.setPrice(price.doubleValue());
        }
        Object specificityIds = rawData.get("specificite_ids");
        if (specificityIds instanceof List) {
            List<Specificity> specificities = new ArrayList<Specificity>();
            Specificity specificity;
            // Ids with no matching Specificity in the configuration are dropped, so [3, 99] with
            // only 3 known yields one entry. The list is set on the ad even when it ends up empty.
            for (Integer id : ((List<Integer>) specificityIds)) {
                specificity = configuration.getSpecificity(id.toString());
                if (specificity != null) {
                    specificities.add(specificity);
                }
            }
            ad.setSpecificities(specificities);
        }
        return ad;
    }

    public static List<Ad> toAds(Collection<?> collection) throws MalformedURLException {
        List<Ad> ads = new ArrayList<Ad>();
        // Items that are not maps are skipped, so one odd item does not fail the whole batch.
        for (Object item : collection) {
            if (item instanceof Map) {
                ads.add(toAd((Map) item));
            }
        }
        return ads;
    }
}
