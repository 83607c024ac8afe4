/*
 * Converts between Phone objects and maps with number and description keys, through one shared,
 * lazily created instance.
 */
package app.storage.json;

import fr.solnera.android.plf.domains.models.Phone;

import java.util.HashMap;
import java.util.Map;

public class PhoneMapper {
    private static PhoneMapper instance;

    private PhoneMapper() {

    }

    public static synchronized PhoneMapper getInstance() {
        if (instance == null) {
            instance = new PhoneMapper();
        }
        return instance;
    }

    public Phone fromMap(Map<String,Object> map) {
        // Both keys are required; if either is missing, NullPointerException is thrown, and values
        // that are not strings fail in the casts below.
        if ((map.get("number") == null) || (map.get("description") == null)) {
            throw new NullPointerException("number and description are required");
        }
        return new Phone((String)map.get("number"), (String)map.get("description"));
    }

    public Map<String,Object> toMap(Phone phone) {
        Map<String,Object> result = new HashMap<>();
        // Both fields are written even when they are null.
        result.put("number", phone.getNumber());
        result.put("description", phone.getDescription());
        return result;
    }
}
