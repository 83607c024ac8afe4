package app.ads.remote;

import app.json.JsonParser;
import app.network.ad.AdHeader;
import app.network.ad.AdsResponse;
import app.network.callback.Parser;
import ad.mapper.AdMapper;
import ad.mapper.FacetMapper;

import fr.solnera.android.plf.domains.models.Ad;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Parser to parse search result
 */
public class SearchResultParser implements Parser<AdsResponse> {

    /**
     * Instance of this parser
     */
    private static SearchResultParser instance;

    /**
     * Creates the new instance
     */
    private SearchResultParser() {}

    /**
     * Returns the singleton instance of this parser
     * @return This instance
     */
    public static synchronized SearchResultParser getInstance() {
        // Created on first use; the synchronized method keeps concurrent first calls to a single
        // instance.
        if (instance == null) {
            instance = new SearchResultParser();
        }
        return instance;
    }

    /**
     * Parse the data into {@link AdsResponse}
     * @param data Data to parse
     * @return {@link AdsResponse} from the data
     * @throws MalformedURLException If a URL in the data is malformed
     * @throws JSONException if the {@code data} is an invalid JSON
     */
    @Override
    public AdsResponse parse(byte[] data) throws MalformedURLException, JSONException {
        Object result = JsonParser.getInstance().parse(data);
        if (result instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> json = (Map<String, Object>)result;

            AdHeader header;
            Object jsonHeader = json.get("header");
            // A missing or non-object header falls back to AdHeader(0) instead of failing the
            // parse.
            if (jsonHeader instanceof Map) {
                header = FacetMapper.toFacets((Map<String, Object>)jsonHeader);
            } else {
                header = new AdHeader(0);
            }

            List<Ad> ads;
            Object jsonAds = json.get("annonces");
            // A missing or non-list "annonces" yields an empty list, so a valid object root never
            // gives a null list.
            if (jsonAds instanceof List) {
                ads = AdMapper.toAds((List<Map<String, Object>>)jsonAds);
            } else {
                ads = new ArrayList<>();
            }

            return new AdsResponse(ads, header);
        } else {
            // A root that is not a JSON object yields null rather than an error.
            return null;
        }
    }
}
