/*
 * Converts JSON bytes into plain Java values: objects become HashMap<String,Object>, arrays become
 * ArrayList, JSONObject.NULL becomes null, and other scalars stay as org.json returns them. parse
 * picks the top-level kind from the first character, and parseObject and parseArray then recurse
 * into each other for nested containers. One shared instance is handed out by getInstance.
 */
package app.json;

import app.network.callback.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements Parser<Object> {

    private static JsonParser instance;

    /**
     * Lazily creates the single shared instance, and synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized JsonParser getInstance() {
        if (instance == null) instance = new JsonParser();
        return instance;
    }

    private JsonParser() {}

    private Object parseArray(JSONArray jsonArray) throws JSONException {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value;
            // The opt methods return null for the wrong type, so each element is tried as an
            // object, then as an array, then read as a scalar.
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj != null) {
                value = parseObject(obj);
            } else {
                JSONArray arr = jsonArray.optJSONArray(i);
                if (arr != null) {
                    value = parseArray(arr);
                } else {
                    value = jsonArray.get(i);
                    if (value == null) continue;
                    // A JSON null is kept as a Java null element, so [1,null] becomes a
                    // two-element list with positions intact.
                    if (value.equals(JSONObject.NULL)) value = null;
                }
            }
            result.add(value);
        }
        return result;
    }

    private Map<String, Object> parseObject(JSONObject jsonObject) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object value;
            JSONObject obj = jsonObject.optJSONObject(key);
            if (obj != null) {
                value = parseObject(obj);
            } else {
                JSONArray arr = jsonObject.optJSONArray(key);
                if (arr != null) {
                    value = parseArray(arr);
                } else {
                    value = jsonObject.get(key);
                    if (value == null) continue;
                    // A JSON null keeps its key in the map with a null value.
                    if (value.equals(JSONObject.NULL)) value = null;
                }
            }
            result.put(key, value);
        }
        return result;
    }

    @Override
    public Object parse(byte[] data) throws JSONException {
        // Decoded with the platform default charset. The first character must be exactly '[' or
        // '{', so " {}" with a leading space returns null, and so does empty input. Malformed JSON
        // throws JSONException from the constructor.
        String stringData = new String(data);
        if (stringData.length() > 0) {
            char first = stringData.charAt(0);
            if (first == '[') return parseArray(new JSONArray(stringData));
            if (first == '{') return parseObject(new JSONObject(stringData));
        }
        return null;
    }
}
