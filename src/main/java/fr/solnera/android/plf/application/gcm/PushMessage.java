/*
 * Parses a push data map into fields, one key at a time. Known keys fill category, collapse key,
 * dks id, badge and body, the notification key is skipped, and every other key is copied into
 * customKeys. isSearchSaved then decides from category and dks id whether the message refers to a
 * saved search.
 */
package fr.solnera.android.plf.application.gcm;

import androidx.collection.ArrayMap;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class PushMessage {
    private static final String TAG = "a";

    public ArrayMap<String, String> customKeys;
    public String sender;
    public String category;
    public String dksId;
    public String body;
    public String collapseKey;
    public Integer badge;

    /**
     * A null map leaves every field except sender null.
     */
    public PushMessage(String from, Map<String, String> data) {
        sender = from;
        if (data != null) {
            Set<String> keys = data.keySet();
            if (keys != null) {
                for (String key : keys) {
                    Log.d("FCNS key", key);
                    if (key.equals("category")) {
                        category = data.get("category");
                        Log.d("FCNS category", category);
                    } else if (key.equals("collapse_key")) {
                        collapseKey = data.get("collapse_key");
                    } else if (key.equals("notification")) {
                        // ignored
                    } else if (key.equals("dks_id")) {
                        dksId = data.get("dks_id");
                        Log.d("FCNS dks_id", dksId);
                    } else if (key.equals("badge")) {
                        try {
                            // A non-numeric badge throws and leaves badge null, while zero or a
                            // negative value is simply not stored. For example "3" gives 3, while
                            // "0" or "x" give null.
                            int badgeInt = Integer.parseInt(data.get("badge"));
                            if (badgeInt > 0) {
                                badge = badgeInt;
                            }
                        } catch (Exception e) {
                            badge = null;
                        }
                    } else if (key.equals("body")) {
                        body = data.get("body");
                        Log.d("FCNS body", body);
                    } else {
                        // customKeys stays null until the first unrecognized key, so a message
                        // with only known keys has no map at all.
                        if (customKeys == null) {
                            customKeys = new ArrayMap<>();
                        }
                        Log.d("FCNS custom_key", data.get(key));

                        // A missing value is stored as an empty string rather than null.
                        String valueString = data.get(key) != null ? data.get(key) : "";
                        customKeys.put(key, valueString);
                    }
                }
            }
        }
    }

    public boolean isSearchSaved() {
        boolean isSearchSaved = false;
        if (category != null && category.equals("searchSaved")) {

            // For example, category searchSaved with dks_id 42 gives true, while 0, -5 or abc give
            // false; abc also logs the parse error.
            if ((dksId != null && !dksId.isEmpty())) {
                try {
                    long dksIdLong = Long.parseLong(dksId);
                    if (dksIdLong > 0)
                        isSearchSaved = true;
                } catch (NumberFormatException nfe) {
                    Log.e(TAG, nfe.getMessage());
                }
            }
        }

        return isSearchSaved;
    }

    @Override
    public String toString() {
        return "category: " + category + " dks_id: " + dksId + " body: " + body + " custom_key: " + customKeys + " from: " + sender;
    }
}
