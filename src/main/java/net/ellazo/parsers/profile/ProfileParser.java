/*
 * Builds a Profile from a JSON response body, parsed first by the shared JsonParser. Only a
 * top-level object (a Map) is accepted; any other value returns null, and UserAccountService.login
 * treats that as a failed login. The name and address values are cast to String, so a present
 * value of another JSON type throws ClassCastException.
 */
package net.ellazo.parsers.profile;

import app.json.JsonParser;
import app.network.callback.Parser;
import fr.solnera.android.plf.domains.models.Address;
import fr.solnera.android.plf.domains.models.Profile;

import java.util.Map;

import org.json.JSONException;

public class ProfileParser implements Parser<Profile> {

    private static ProfileParser instance;

    private ProfileParser() {}

    /**
     * Returns one instance for ProfileParser.
     *
     * @return the <code>ProfileParser</code> unique instance
     */
    public static synchronized ProfileParser getInstance() {
        if (instance==null) instance = new ProfileParser();
        return instance;
    }

    @Override
    public Profile parse(byte[] body) throws JSONException {
       Object obj = JsonParser.getInstance().parse(body);

       if (obj instanceof Map<?,?>) {
           Map<?,?> json = (Map<?,?>) obj;

           Profile profile = new Profile();
           profile.setLastname(((String) json.get("nom")));
           profile.setFirstname(((String)json.get("prenom")));

           Object newsletter = json.get("inscription_newsletter");
           // Set only for a real JSON boolean; a missing key or a string such as "true" leaves the
           // Profile's own default in place.
           if (newsletter instanceof Boolean) {
               profile.setNewsletter((Boolean) newsletter);
           }

           String street = (String) json.get("adresse");
           String postalCode = (String) json.get("cp");
           String city = (String) json.get("ville");

           // An Address is created when any one of the three keys is present, so a body with only
           // "ville" yields Address(null, null, city); with none of them the address stays unset.
           if (street != null || postalCode != null || city != null) {
               profile.setAddress(new Address(street, postalCode, city));
           }

           return profile;

       } else {
           return null;
       }
    }
}
