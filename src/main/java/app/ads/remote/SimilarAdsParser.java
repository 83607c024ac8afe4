package app.ads.remote;

import app.json.JsonParser;
import app.network.callback.Parser;
import ad.mapper.AdMapper;

import fr.solnera.android.plf.domains.models.Ad;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * To parse the data into {@link Ad} related to an {@link Ad}
 */
public class SimilarAdsParser implements Parser<List<Ad>> {

    /**
     * Instance
     */
    private static SimilarAdsParser instance;

    /**
     * Creates the new parser
     */
    private SimilarAdsParser() {}

    /**
     * Returns the instance of this parser
     * @return This instance
     */
    public static synchronized SimilarAdsParser getInstance() {
        // Created on first use; the synchronized method keeps concurrent first calls to a single
        // instance.
        if (instance == null) {
            instance = new SimilarAdsParser();
        }
        return instance;
    }

    /**
     * Parses the data into {@link Ad} related to an {@link Ad}
     * @param data Data to parse
     * @return Related {@link Ad}s
     * @throws MalformedURLException If a URL in the data is malformed
     * @throws JSONException if the {@code data} is an invalid JSON
     */
    @Override
    public List<Ad> parse(byte[] data) throws MalformedURLException, JSONException {
        Object result = JsonParser.getInstance().parse(data);
        if (result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> json = (Map<String, Object>)result;
            // Related ads are read only from "annonces_similaires"; other keys are ignored.
            Object related = json.get("annonces_similaires");
            if (related instanceof List) {
                return AdMapper.toAds((List<Map<String, Object>>)related);
            }
        }
        // Null when the root is not an object or the key is missing or not a list. The ad detail
        // load replaces null with an empty list.
        return null;
    }
}
