package app.savedsearch.storage;

import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapper between {@link SavedSearch} and its json map equivalent
 */
public class SavedSearchMapper {
    /** Singleton instance */
    private static SavedSearchMapper instance;

    /** Available keys */
    public final static String KEY_ID               = "id";
    public final static String KEY_CRITERIA         = "c_id";
    public final static String KEY_NOTIFICATION     = "n_type";

    /** Prevents external instantiation */
    private SavedSearchMapper() {

    }

    /**
     * Singleton instance accessor
     */
    public synchronized static SavedSearchMapper getInstance() {
        if (instance == null) {
            instance = new SavedSearchMapper();
        }
        return instance;
    }

    /**
     * Map json map object to saved search
     */
    @SuppressWarnings("unchecked")
    public SavedSearch toSavedSearch(Map<String, Object> in) {
        // The criteria are nested as their own map under KEY_CRITERIA, and AdCriteriaMapper
        // converts them.
        SavedSearch out = new SavedSearch(
            (String) in.get(KEY_ID),
            AdCriteriaMapper.getInstance().toCriteria((Map<String, Object>) in.get(KEY_CRITERIA))
        );
        // The stored value must be an Integer or absent; any other type makes the cast throw.
        out.setNotificationType((Integer) in.get(KEY_NOTIFICATION));

        return out;
    }

    /**
     * Map saved search to a json map object
     */
    public Map<String, Object> toMap(SavedSearch in) {
        Map<String, Object> out = new HashMap<String, Object>();

        out.put(KEY_ID, in.getId());
        // This nested map has the same shape that toSavedSearch reads back through
        // AdCriteriaMapper.
        out.put(KEY_CRITERIA, AdCriteriaMapper.getInstance().toMap(in.getCriteria()));
        out.put(KEY_NOTIFICATION, in.getNotificationType());

        return out;
    }
}
