/*
 * Serializes nested Maps and Collections to JSON bytes by rebuilding them as JSONObject and
 * JSONArray trees. writeObject and writeArray call each other for each nested Map or Collection,
 * and other values are handed to org.json as they are. toBytes accepts only a Map or a Collection
 * at the top level. A single shared instance comes from getInstance.
 */
package app.json;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWriter {

    private static JsonWriter instance;

    public static synchronized JsonWriter getInstance() {
        if (instance == null) instance = new JsonWriter();
        return instance;
    }

    private JsonWriter() {}

    private JSONObject writeObject(Map<String, Object> map) throws JSONException {
        Set<String> keys = map.keySet();
        JSONObject jsonObject = new JSONObject();
        for (String key : keys) {
            Object value = map.get(key);
            //Check if the value is a Map<String, Object> or a Collection<Object>
            if (value instanceof Map<?, ?>) {
                // Nested containers are converted first, so that a nested Map is put as a
                // JSONObject and not as a raw Java object.
                value = writeObject((Map<String, Object>) value);
            } else if (value instanceof Collection<?>) {
                value = writeArray((Collection<Object>) value);
            }
            // JSONObject.put with a null value removes the key, so null map entries are left out
            // of the output.
            jsonObject.put(key, value);
        }
        return jsonObject;
    }

    private JSONArray writeArray(Collection<Object> collection) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object value : collection) {
            //Check if the value is a Map<String, Object> or a Collection<Object>
            if (value instanceof Map<?, ?>) {
                value = writeObject((Map<String, Object>) value);
            } else if (value instanceof Collection<?>) {
                value = writeArray((Collection<Object>) value);
            }
            // JSONArray.put keeps null elements, so list positions are preserved.
            jsonArray.put(value);
        }
        return jsonArray;
    }

    @SuppressWarnings("unchecked")
    public byte[] toBytes(Object data) throws JSONException {
        if (data instanceof Map<?, ?>) {
            // For example, a map {"a": [1, 2]} yields the bytes of {"a":[1,2]}, encoded with the
            // platform default charset.
            return writeObject((Map<String, Object>) data).toString().getBytes();
        } else if (data instanceof Collection<?>) {
            return writeArray((Collection<Object>) data).toString().getBytes();
        } else {
            // Scalars and null are rejected, because the output must start with an object or an
            // array.
            throw new IllegalArgumentException("Input parameter must be a collection or a map");
        }
    }
}
