/*
 * Maps a decoded agency record into an Agency. It fills the id, name, site URL and phone first,
 * then sets the logo, fax, address, email and description only when they are present. It needs no
 * configuration, so it serves both the agency nested in ad records and the agency detail response.
 */
package agency.mapper;

import net.ellazo.endpoints.UrlBuilder;

import fr.solnera.android.plf.domains.models.Address;
import fr.solnera.android.plf.domains.models.Agency;
import fr.solnera.android.plf.domains.models.Phone;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public class AgencyMapper {
    public static Agency toAgency(Map<String, Object> rawData) throws MalformedURLException {
        Phone phone = new Phone((String) rawData.get("clean_tel"), (String) rawData.get("tel"));
        Object rawId = rawData.get("id");
        // The id may arrive as a number or as text; any other type, or no id at all, leaves it as
        // an empty string.
        String id = "";
        if (rawId instanceof Integer) {
            id = rawId.toString();
        } else if (rawId instanceof String) {
            id = (String) rawId;
        }
        String url = (String) rawData.get("url");
        Agency agency;
        // An unparsable site URL still yields an agency, just without a URL. An unparsable logo
        // URL below, by contrast, propagates MalformedURLException to the caller.
        try {
            agency = new Agency(id, (String) rawData.get("nom"),
                    (url != null) ? UrlBuilder.toUrl(url) : null, phone);
        } catch (MalformedURLException e) {
            agency = new Agency(id, (String) rawData.get("nom"), null, phone);
        }
        String logoUrl = (String) rawData.get("logo");
        if (logoUrl != null) {
            agency.setLogoURL(UrlBuilder.toUrl(logoUrl));
        }
        String fax = (String) rawData.get("fax");
        if (fax != null) {
            agency.setFax(fax);
        }
        String addressStr = (String) rawData.get("adresse");
        // The postal code and city are read only when a street address is present.
        if (addressStr != null) {
            Address address = new Address(addressStr, (String) rawData.get("cp"), (String) rawData.get("ville"));
            agency.setAddress(address);
        }
        String email = (String) rawData.get("email");
        if (email != null) {
            agency.setEmail(email);
        }
        Object description = rawData.get("description");
        // Paragraph objects are joined with blank lines, and entries without a text string are
        // skipped. So [{texte: A}, {}, {texte: B}] gives A and B separated by one blank line, and
        // an empty list sets an empty description.
        if (description instanceof List) {
            StringBuilder strBuilder = new StringBuilder();
            boolean first = true;
            for (Object item : (List) description) {
                if (item instanceof Map) {
                    Object text = ((Map) item).get("texte");
                    if (text instanceof String) {
                        if (!first) {
                            strBuilder.append("\n\n");
                        }
                        first = false;
                        strBuilder.append((String) text);
                    }
                }
            }
            agency.setDescription(strBuilder.toString());
        }
        return agency;
    }
}
