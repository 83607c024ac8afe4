/*
 * Holds a dk id, an application release id, a long value and a map of custom string keys, and can
 * render that map as a flat JSON object. buildDks is the checked factory: it rejects missing input
 * and sets only the custom name key and the long value. The custom key map is created lazily by
 * addOrUpdateCustomKey, dropped by clear, and can be replaced as a whole by setCustomKey.
 */
package fr.solnera.android.plf.domains.models;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

/**
 * This class is used to store Dks information.
 */
public class Dks {

    private static final String TAG = "Dks";

    public static final String UNIQUE_ID = "_uniqueId";

    public static final String APPLICATION_RELEASE_ID_KEY = "_applicationReleaseID";

    public static final String DK_ID_KEY = "_id";

    public static final String LONG_VALUE_KEY = "_longValue";

    public static final String CUSTOM_KEY_KEY = "_customKey";

    private String mDkId = null;

    private String mApplicationReleaseId = null;

    private String mLongValue = null;

    private HashMap<String, String> mCustomKey = null;

    /**
     * Returns null if context or dkid is null, or if longValue is null or empty. A null or empty
     * arid is left out rather than stored, e.g. arid "" yields a Dks with no custom keys at all.
     */
    public static Dks buildDks(Context context, String dkid, String arid, String longValue) {
        if (context == null) {
            return null;
        }
        if (dkid == null) {
            return null;
        }
        if (longValue == null || longValue.isEmpty()) {
            return null;
        }
        Dks dks = new Dks();
        if (arid != null && !arid.isEmpty()) {
            dks.addOrUpdateCustomKey("name", arid);
        }
        dks.setLongValue(longValue);
        return dks;
    }

    public Dks() {
        // Nothing to do
    }

    /**
     * The map is emptied before the reference is dropped, so a caller still holding it from
     * getCustomKey sees it empty too.
     */
    public void clear() {
        mDkId = null;
        mApplicationReleaseId = null;
        mLongValue = null;
        if (mCustomKey != null) {
            mCustomKey.clear();
        }
        mCustomKey = null;
    }

    public void setDkId(String longId) {
        mDkId = longId;
    }

    public void addOrUpdateCustomKey(String key, String value) {
        if (mCustomKey == null) {
            mCustomKey = new HashMap<>();
        }
        mCustomKey.put(key, value);
    }

    public void removeCustomKey(String key) {
        if (mCustomKey != null) {
            mCustomKey.remove(key);
        }
    }

    public String getDkId() {
        return mDkId;
    }

    public String getApplicationReleaseId() {
        return mApplicationReleaseId;
    }

    public void setLongValue(String longValue) {
        this.mLongValue = longValue;
    }

    public String getLongValue() {
        return mLongValue;
    }

    /**
     * Stores the given map itself, so later addOrUpdateCustomKey calls write into the caller's
     * map.
     */
    public void setCustomKey(HashMap<String, String> customKeys) {
        this.mCustomKey = customKeys;
    }

    public HashMap<String, String> getCustomKey() {
        return mCustomKey;
    }

    public String getCustomKeyValue(String key) {
        if (mCustomKey != null) {
            return mCustomKey.get(key);
        }
        return null;
    }

    public void setApplicationReleaseId(String applicationReleaseId) {
        this.mApplicationReleaseId = applicationReleaseId;
    }

    /**
     * Builds a single-level JSON object of string pairs, or returns null when the map is null or
     * empty. The order of the pairs follows HashMap iteration, not insertion.
     */
    public String getJSONCustomKey() {
        if (mCustomKey != null && !mCustomKey.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = mCustomKey.keySet();
            sb.append("{");

            boolean firstLine = true;
            for (String key : keys) {
                // Puts a backslash before each double quote in the value. Example: the value a"b
                // under key name gives {"name":"a\"b"}.
                String value = mCustomKey.get(key).replaceAll("\"", "\\\\\"");
                // The comma goes before every pair except the first, so no trailing comma appears.
                if (!firstLine) {
                    sb.append(",");
                }
                sb.append("\"")
                    .append(key)
                    .append("\"")
                    .append(":")
                    .append("\"").append(value).append("\"");
                firstLine = false;
            }
            sb.append("}");
            return sb.toString();
        }
        return null;
    }

}
