/*
 * Turns a response body into ads: the shared JSON parser decodes the bytes, and a top-level array
 * is handed to the ad mapper.
 */
package app.ads.remote;

import ad.mapper.AdMapper;
import app.json.JsonParser;
import app.network.callback.Parser;

import fr.solnera.android.plf.domains.models.Ad;

import java.net.MalformedURLException;
import java.util.List;

import org.json.JSONException;

public class AdListParser implements Parser<List<Ad>> {

    private static AdListParser instance;

    /**
     * Synchronized lazy creation, so concurrent first calls get one shared parser.
     */
    public synchronized static AdListParser getInstance() {
        if (instance == null) {
            instance = new AdListParser();
        }

        return instance;
    }

    private AdListParser() {
    }

    @Override
    public List<Ad> parse(byte[] bytes) throws MalformedURLException, JSONException {
        // Any other top-level value leaves the result null, not an empty list.
        List<Ad> ads = null;
        Object object = JsonParser.getInstance().parse(bytes);

        if (object instanceof List) {
            ads = AdMapper.toAds((List) object);
        }

        return ads;
    }
}
