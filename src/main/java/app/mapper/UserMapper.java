/*
 * Converts a User to and from the map form produced by JsonParser and consumed by JsonWriter, and
 * passes the nested "address" map to AddressMapper. fromMap requires an email and a password.
 * toMap always puts the email and puts each other field only when it is non-null.
 */
package app.mapper;

import fr.solnera.android.plf.domains.models.User;

import java.util.HashMap;
import java.util.Map;

public class UserMapper {

    private static UserMapper instance;

    private UserMapper() {}

    public static synchronized UserMapper getInstance() {
        if (instance == null) instance = new UserMapper();
        return instance;
    }

    public User fromMap(Map<String, Object> map) {
        // A map without an email or a password is rejected with NullPointerException before any
        // User is built.
        if (map.get("email") == null || map.get("password") == null) {
            throw new NullPointerException("Missing email or password KEY in the map");
        }

        User user = new User((String) map.get("email"), (String) map.get("password"));
        user.setLastname((String) map.get("lastname"));
        user.setFirstname((String) map.get("firstname"));
        // The value must be a Boolean or absent. A JSON string such as "true" would throw
        // ClassCastException.
        user.setNewsletter((Boolean) map.get("newsletter"));

        Object addressObj = map.get("address");
        // An address that is not a map, including JSON null, is ignored, and no address is set.
        if (addressObj instanceof Map) {
            user.setAddress(AddressMapper.getInstance().fromMap((Map<String, Object>) addressObj));
        }
        return user;
    }

    public Map<String, Object> toMap(User user) {
        Map<String, Object> map = new HashMap<>();
        map.put("email", user.getEmail());
        if (user.getPassword() != null) map.put("password", user.getPassword());
        if (user.getLastname() != null) map.put("lastname", user.getLastname());
        if (user.getFirstname() != null) map.put("firstname", user.getFirstname());
        if (user.isNewsletter() != null) map.put("newsletter", user.isNewsletter());
        if (user.getAddress() != null) map.put("address", AddressMapper.getInstance().toMap(user.getAddress()));
        return map;
    }
}
