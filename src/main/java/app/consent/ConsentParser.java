/*
 * Converts the consent object of a JSON answer into ConsentData by copying each key and its int
 * value into a Bundle.
 */
package app.consent;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentParser {

    /**
     * Reads the "consent" object of a consent_get answer; throws when it is absent or a flag is
     * not an int.
     */
    public static ConsentData parse(JSONObject json) throws JSONException {
        JSONObject consent = json.getJSONObject("consent");
        Bundle flags = new Bundle();
        for (Iterator<String> keys = consent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getInt coerces numbers and numeric strings, so 1.9 or "1" is stored as 1.
            flags.putInt(key, consent.getInt(key));
        }
        return new ConsentData(flags);
    }
}
