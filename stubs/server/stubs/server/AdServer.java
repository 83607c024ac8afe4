package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad server (/ads), from stubs/server/seed-ads.json: the ad of a placement (site,
 * page, format) or no ad, its HTML creatives, its trackers, and whether an ad network's placement
 * fills, asked by the ad network SDK stand-ins. It keeps every request it is sent.
 */
public final class AdServer {

    /** The seed data; the handlers read its "ads" each time, so a test may change them. */
    public final JSONObject seed;

    /** The requests received, as path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdServer(StubServer stubServer, HttpServer server) throws IOException {
        seed = StubServer.readJson("stubs/server/seed-ads.json");
        server.createContext("/ads/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> query = StubServer.query(exchange);
        switch (exchange.getRequestURI().getPath()) {
            case "/ads/call": {
                JSONObject ad = find(query);
                if (ad == null) {
                    StubServer.send(exchange, 204, "text/plain", new byte[0]);
                } else {
                    StubServer.sendJson(exchange, 200, ad.optJSONObject("ad"));
                }
                break;
            }
            case "/ads/creative": {
                JSONObject ad = find(query);
                String html = ad == null ? null : ad.optString("html", null);
                StubServer.send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "/ads/network": {
                JSONArray filled = seed.optJSONObject("networks").optJSONArray(query.get("name"));
                boolean fills = false;
                for (int i = 0; filled != null && i < filled.length(); i++) {
                    fills |= filled.optString(i).equals(query.get("placement"));
                }
                StubServer.send(exchange, fills ? 200 : 204, "text/plain", fills ? "fill".getBytes(StandardCharsets.UTF_8) : new byte[0]);
                break;
            }
            default:
                // Trackers: the request itself is the event.
                StubServer.send(exchange, 204, "text/plain", new byte[0]);
        }
    }

    /** The seed ad of the placement (siteid, pgid, fmtid) or of the ad id (ad), or null. */
    private JSONObject find(Map<String, String> query) {
        JSONArray ads = seed.optJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad.optJSONObject("ad").optString("adId").equals(query.get("ad"))
                    || (ad.optString("site").equals(query.get("siteid")) && ad.optString("page").equals(query.get("pgid"))
                    && ad.optString("format").equals(query.get("fmtid")))) {
                return ad;
            }
        }
        return null;
    }
}
