/*
 * Converts an Address to and from the map form used by JsonParser and JsonWriter, with the keys
 * "street", "postalcode" and "city". UserMapper uses it for a user's nested "address" entry.
 */
package app.mapper;

import fr.solnera.android.plf.domains.models.Address;

import java.util.HashMap;
import java.util.Map;

public class AddressMapper {

    private static AddressMapper instance;

    public static synchronized AddressMapper getInstance() {
        if (instance == null) instance = new AddressMapper();
        return instance;
    }

    private AddressMapper() {}

    public Address fromMap(Map<String, Object> map) {
        // A missing key gives a null field, and a value that is not a String throws
        // ClassCastException.
        Address address = new Address((String) map.get("street"), (String) map.get("postalcode"), (String) map.get("city"));
        return address;
    }

    public Map<String, Object> toMap(Address address) {
        Map<String, Object> map = new HashMap<>();
        // Null fields are left out, so the written JSON omits those keys.
        if (address.getStreet() != null) map.put("street", address.getStreet());
        if (address.getPostalCode() != null) map.put("postalcode", address.getPostalCode());
        if (address.getCity() != null) map.put("city", address.getCity());
        return map;
    }
}
