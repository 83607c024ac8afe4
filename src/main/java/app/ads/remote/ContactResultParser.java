package app.ads.remote;

import app.json.JsonParser;
import app.network.callback.Parser;

import java.util.Map;

import org.json.JSONException;

/**
 * Parse the contact result from a given data
 */
public class ContactResultParser implements Parser<Boolean> {

    /**
     * Instance of this class
     */
    private static ContactResultParser instance;

    /**
     * Creates the new instance
     */
    private ContactResultParser() {}

    /**
     * Returns the singleton instance of this parser
     * @return Singleton instance of this parser
     */
    public static synchronized ContactResultParser getInstance() {
        if (instance == null) {
            instance = new ContactResultParser();
        }
        return instance;
    }

    /**
     * Parses the contact response and return the result
     * @param data Data to parse
     * @return contact result
     * @throws JSONException If the parsing failed
     */
    @Override
    public Boolean parse(byte[] data) throws JSONException {
        Object result = JsonParser.getInstance().parse(data);
        if (result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> json = (Map<String, Object>)result;
            // Success means "errors" is absent or null. Any non-null value, even an empty list,
            // counts as failure.
            return json.get("errors") == null;
        }
        // A root that is not a JSON object is reported as failure, not as an exception.
        return false;
    }
}
