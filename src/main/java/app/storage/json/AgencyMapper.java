/*
 * Converts between Agency objects and JSON maps through one shared, lazily created instance,
 * handing the phone to PhoneMapper and the address to AddressMapper. URLs are parsed with
 * UrlBuilder on read and written back in external form.
 */
package app.storage.json;

import app.mapper.AddressMapper;
import net.ellazo.endpoints.UrlBuilder;

import fr.solnera.android.plf.domains.models.Agency;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AgencyMapper {
    private static AgencyMapper instance;

    private AgencyMapper() {

    }

    public static synchronized AgencyMapper getInstance() {
        if (instance == null) {
            instance = new AgencyMapper();
        }
        return instance;
    }

    public Agency fromMap(Map<String,Object> map) throws MalformedURLException {
        // Only id, name and phone are required; if any of them is missing, a NullPointerException
        // is raised.
        if ((map.get("id") == null) || (map.get("name") == null) || (map.get("phone") == null)) {
            throw new NullPointerException("id, name and phone key are required");
        }
        URL websiteUrl = null;
        if (map.get("website_url") != null) {
            websiteUrl = UrlBuilder.toUrl((String)map.get("website_url"));
        }
        Agency agency = new Agency((String)map.get("id"), (String)map.get("name"), websiteUrl,
            PhoneMapper.getInstance().fromMap((Map<String,Object>)map.get("phone")));
        URL logoUrl = null;
        if (map.get("logo_url") != null) {
            logoUrl = UrlBuilder.toUrl((String)map.get("logo_url"));
        }
        agency.setLogoURL(logoUrl);
        // fax, email and description are optional and stay null when absent from the map.
        agency.setFax((String)map.get("fax"));
        agency.setEmail((String)map.get("email"));
        agency.setDescription((String)map.get("description"));
        // address is read only when it is a map; any other value is ignored.
        if (map.get("address") instanceof Map) {
            agency.setAddress(AddressMapper.getInstance().fromMap((Map<String,Object>)map.get("address")));
        }
        return agency;
    }

    public Map<String,Object> toMap(Agency agency) {
        Map<String,Object> result = new HashMap<>();
        result.put("id", agency.getId());
        result.put("name", agency.getName());
        // The optional URLs and the address are left out when null, while fax, email and
        // description are written even when null.
        if (agency.getWebsiteURL() != null) {
            result.put("website_url", agency.getWebsiteURL().toExternalForm());
        }
        if (agency.getLogoURL() != null) {
            result.put("logo_url", agency.getLogoURL().toExternalForm());
        }
        result.put("phone", PhoneMapper.getInstance().toMap(agency.getPhone()));
        result.put("fax", agency.getFax());
        if (agency.getAddress() != null) {
            result.put("address", AddressMapper.getInstance().toMap(agency.getAddress()));
        }
        result.put("email", agency.getEmail());
        result.put("description", agency.getDescription());
        return result;
    }
}
