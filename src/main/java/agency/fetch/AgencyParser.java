/*
 * Turns a raw HTTP response body into an Agency by decoding it as JSON and passing the resulting
 * map to AgencyMapper. One lazily created shared instance serves every caller of getInstance.
 */
package agency.fetch;

import agency.mapper.AgencyMapper;

import app.json.JsonParser;
import app.network.callback.Parser;

import fr.solnera.android.plf.domains.models.Agency;

import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;

public class AgencyParser implements Parser<Agency> {
    private static AgencyParser instance = null;

    public synchronized static AgencyParser getInstance() {
        if (instance == null) {
            instance = new AgencyParser();
        }
        return instance;
    }

    @Override
    public Agency parse(byte[] data) throws MalformedURLException, JSONException {
        Object parsedData = JsonParser.getInstance().parse(data);

        // A root that is not a JSON object yields null rather than an exception.
        if (parsedData instanceof Map) {
            return AgencyMapper.toAgency((Map<String, Object>) parsedData);
        } else {
            return null;
        }
    }
}
