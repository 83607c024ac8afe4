/*
 * Parses a response body with the shared JsonParser and wraps the id field of the top-level object
 * as a ReleaseIdResponse, returning null when the parsed value does not have that shape.
 */
package app.search.net;

import app.json.JsonParser;
import app.network.ad.ReleaseIdResponse;
import app.network.callback.Parser;

import java.util.Map;

import org.json.JSONException;

public class ReleaseResponseParser implements Parser<ReleaseIdResponse> {
    @Override
    public ReleaseIdResponse parse(byte[] bytes) throws JSONException {
        JsonParser jsonParser = JsonParser.getInstance();
        Object value = jsonParser.parse(bytes);

        if (!(value instanceof Map)) return null;
        Map map = (Map) value;

        if (!map.containsKey("id")) return null;
        // Any id type is accepted through toString. A body that is not an object, or has no id,
        // gives null.
        return new ReleaseIdResponse(map.get("id").toString());
    }
}
