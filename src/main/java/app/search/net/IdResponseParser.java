/*
 * Parses a JSON response into a SavedSearchResponse holding its "id" as text. It returns null when
 * the top-level value is not an object or has no "id" key.
 */
package app.search.net;

import app.json.JsonParser;
import app.network.ad.SavedSearchResponse;
import app.network.callback.Parser;

import java.util.Map;

import org.json.JSONException;

public class IdResponseParser implements Parser<SavedSearchResponse> {
    @Override
    public SavedSearchResponse parse(byte[] bytes) throws JSONException {
        JsonParser jsonParser = JsonParser.getInstance();
        Object value = jsonParser.parse(bytes);

        if (!(value instanceof Map)) return null;
        Map map = (Map) value;

        if (!map.containsKey("id")) return null;
        if (map.get("id") instanceof String)
            return new SavedSearchResponse((String) map.get("id"));

        // Any id that is not a string must be an Integer; 42 becomes "42".
        return new SavedSearchResponse(Integer.toString((int) map.get("id")));
    }
}
