/*
 * Converts between an AdCriteria and a flat map of short string keys to plain values, the form
 * that is written to and read from JSON storage. Writing keeps only each linked object's id, or
 * the price range's level, and reading turns each of those back into a full object through the
 * current Configuration. Every key is optional in both directions and an absent value is skipped,
 * except the agency id, which is copied raw. One shared instance is handed out by getInstance.
 */
package app.savedsearch.storage;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapper between {@link AdCriteria} and its json map equivalent
 */
public class AdCriteriaMapper {
    /** Singleton instance */
    private static AdCriteriaMapper instance;

    /** Available keys */
    public final static String KEY_CATEGORY         = "ca_id";
    public final static String KEY_AGENCY           = "a_id";
    public final static String KEY_COUNTRY          = "co_id";
    public final static String KEY_REGION           = "r_id";
    public final static String KEY_ADMINISTRATIVE   = "aa_id";
    public final static String KEY_CITY             = "ci_id";
    public final static String KEY_PRICE_LEVEL      = "pr_level";
    public final static String KEY_SPECIFICITY      = "s_id";

    /** Prevents external instantiation */
    private AdCriteriaMapper() {

    }

    /**
     * Singleton instance accessor
     */
    public synchronized static AdCriteriaMapper getInstance() {
        // Created lazily on first use; the method is synchronized, so callers racing on the first
        // call still share one instance.
        if (instance == null) {
            instance = new AdCriteriaMapper();
        }
        return instance;
    }

    /**
     * Map json map object to criteria
     */
    @SuppressWarnings("unchecked")
    public AdCriteria toCriteria(Map<String, Object> in) {
        // Lookups below resolve ids against this configuration, so a stored id resolves only if
        // the configuration loaded through ConfigManager knows it.
        Configuration conf      = ConfigManager.getInstance().getConfiguration();
        AdCriteria out          = new AdCriteria();
        String key;

        // The cast throws ClassCastException if the stored value under this key is not a String,
        // and the whole conversion then fails.
        key = (String) in.get(KEY_CATEGORY);
        if (key != null) {
            out.setCategory(conf.getAdCategory(key));
        }
        // The agency is kept as a plain id with no lookup; a missing key leaves it null.
        out.setAgencyId((String) in.get(KEY_AGENCY));

        key = (String) in.get(KEY_COUNTRY);
        if (key != null) {
            out.setCountry(conf.getCountry(key));
        }
        key = (String) in.get(KEY_REGION);
        if (key != null) {
            out.setRegion(conf.getRegion(key));
        }
        key = (String) in.get(KEY_ADMINISTRATIVE);
        if (key != null) {
            out.setAdministrativeArea(conf.getAdministrativeArea(key));
        }
        key = (String) in.get(KEY_CITY);
        if (key != null) {
            out.setCity(conf.getCity(key));
        }

        // The level must be held as an Integer object, since any other numeric type fails this
        // cast.
        Integer level = (Integer) in.get(KEY_PRICE_LEVEL);
        if (level != null) {
            out.setPriceRange(conf.getPriceRange(level));
        }

        key = (String) in.get(KEY_SPECIFICITY);
        if (key != null) {
            out.setSpecificity(conf.getSpecificity(key));
        }

        return out;
    }

    /**
     * Map criteria to a json map object
     */
    public Map<String, Object> toMap(AdCriteria in) {
        Map<String, Object> out = new HashMap<String, Object>();

        if (in.getCategory() != null) {
            out.put(KEY_CATEGORY, in.getCategory().getId());
        }
        // Written even when null, so the key is always present; reading a null back gives the same
        // null agency.
        out.put(KEY_AGENCY, in.getAgencyId());

        if (in.getCountry() != null) {
            out.put(KEY_COUNTRY, in.getCountry().getId());
        }
        if (in.getRegion() != null) {
            out.put(KEY_REGION, in.getRegion().getId());
        }
        if (in.getAdministrativeArea() != null) {
            out.put(KEY_ADMINISTRATIVE, in.getAdministrativeArea().getId());
        }
        if (in.getCity() != null) {
            out.put(KEY_CITY, in.getCity().getId());
        }
        if (in.getPriceRange() != null) {
            // The level, not an id, is stored here, matching the getPriceRange(level) lookup in
            // toCriteria.
            out.put(KEY_PRICE_LEVEL, in.getPriceRange().getLevel());
        }
        if (in.getSpecificity() != null) {
            out.put(KEY_SPECIFICITY, in.getSpecificity().getId());
        }

        return out;
    }
}
