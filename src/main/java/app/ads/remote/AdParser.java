package app.ads.remote;

import app.json.JsonParser;
import app.network.callback.Parser;
import ad.mapper.AdMapper;

import fr.solnera.android.plf.domains.models.Ad;

import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;

/**
 * Parse the ad detail data from JSON into {@link Ad}
 */
public class AdParser implements Parser<Ad> {

    /**
     * Reference of the {@link Ad}
     */
    private String reference;

    /**
     * Creates the new instance
     * @param reference Reference of the {@link Ad}
     */
    public AdParser(String reference) {
        // Kept as a fallback and only used when the response JSON has no "ref" key.
        this.reference = reference;
    }

    @Override
    public Ad parse(byte[] data) throws MalformedURLException, JSONException {
        Object result = JsonParser.getInstance().parse(data);
        if (result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> json = (Map<String, Object>)result;

            // Fill "ref" from the reference given at construction when the response lacks it, so
            // the mapper always sees one; a "ref" already present is kept.
            if (!json.containsKey("ref")) {
                json.put("ref", reference);
            }
            return AdMapper.toAd(json);
        } else {
            // A root that is not a JSON object yields null rather than an error.
            return null;
        }
    }
}
