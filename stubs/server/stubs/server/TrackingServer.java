// Stand-in for the tracking SDK's servers: remote config, user ids (kuid), beacons, consent.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the configs of stubs/server/seed-tracking.json, their service paths made into URLs of
 * this server; hands out a kuid per userdata call to a configured publisher; records each beacon
 * (its path and query); keeps each kuid's consent, the seed's until consent_set changes it.
 */
public final class TrackingServer {
    public final JSONObject seed;
    /** Each beacon received: its parameters, with "path" for the service it came to. */
    public final List<Map<String, String>> beacons = new CopyOnWriteArrayList<>();
    /** The consent of each kuid handed out. */
    public final Map<String, JSONObject> consents = new ConcurrentHashMap<>();
    private final StubServer stub;

    TrackingServer(StubServer stub, HttpServer server) throws IOException {
        this.stub = stub;
        seed = StubServer.readJson("stubs/server/seed-tracking.json");
        server.createContext("/tracking/config/", json(this::config));
        server.createContext("/tracking/userdata", json(this::userdata));
        server.createContext("/tracking/beacon/", this::beacon);
        server.createContext("/tracking/consent_get", json(this::consentGet));
        server.createContext("/tracking/consent_set", json(this::consentSet));
    }

    private interface JsonHandler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    private static HttpHandler json(JsonHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (JSONException e) {
                StubServer.send(exchange, 500, "text/plain", String.valueOf(e).getBytes());
            }
        };
    }

    private void config(HttpExchange exchange) throws IOException, JSONException {
        String id = exchange.getRequestURI().getPath().substring("/tracking/config/".length());
        JSONObject config = seed.getJSONObject("configs").optJSONObject(id);
        if (config == null) {
            StubServer.sendJson(exchange, 404, new JSONObject().put("error", "no config " + id));
            return;
        }
        config = new JSONObject(config.toString());
        JSONObject services = config.getJSONObject("services");
        for (Iterator<String> keys = services.keys(); keys.hasNext(); ) {
            String key = keys.next();
            services.put(key, "http://localhost:" + stub.port() + services.getString(key));
        }
        StubServer.sendJson(exchange, 200, config);
    }

    private void userdata(HttpExchange exchange) throws IOException, JSONException {
        String publisher = StubServer.query(exchange).get("pub");
        JSONObject configs = seed.getJSONObject("configs");
        for (Iterator<String> ids = configs.keys(); ids.hasNext(); ) {
            if (configs.getJSONObject(ids.next()).getJSONObject("publisher").getString("uuid").equals(publisher)) {
                String kuid = UUID.randomUUID().toString();
                consents.put(kuid, seed.getJSONObject("consent"));
                StubServer.sendJson(exchange, 200, new JSONObject().put("kuid", kuid));
                return;
            }
        }
        StubServer.sendJson(exchange, 404, new JSONObject().put("error", "no publisher " + publisher));
    }

    private void beacon(HttpExchange exchange) throws IOException {
        Map<String, String> beacon = StubServer.query(exchange);
        beacon.put("path", exchange.getRequestURI().getPath());
        beacons.add(beacon);
        StubServer.send(exchange, 200, "image/gif", new byte[0]);
    }

    private void consentGet(HttpExchange exchange) throws IOException, JSONException {
        String kuid = StubServer.query(exchange).get("idv");
        JSONObject consent = kuid == null ? null : consents.get(kuid);
        if (consent == null) {
            StubServer.sendJson(exchange, 404, new JSONObject().put("error", "unknown user " + kuid));
        } else {
            StubServer.sendJson(exchange, 200, new JSONObject().put("kuid", kuid).put("consent", consent));
        }
    }

    /** Sets the flags given as int parameters besides idv, dt and idt. */
    private void consentSet(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = StubServer.query(exchange);
        String kuid = query.remove("idv");
        query.remove("dt");
        query.remove("idt");
        JSONObject consent = kuid == null ? null : consents.get(kuid);
        if (consent == null) {
            StubServer.sendJson(exchange, 404, new JSONObject().put("error", "unknown user " + kuid));
            return;
        }
        try {
            consent = new JSONObject(consent.toString());
            for (Map.Entry<String, String> flag : query.entrySet()) {
                consent.put(flag.getKey(), Integer.parseInt(flag.getValue()));
            }
        } catch (NumberFormatException e) {
            StubServer.sendJson(exchange, 400, new JSONObject().put("error", e.getMessage()));
            return;
        }
        consents.put(kuid, consent);
        StubServer.sendJson(exchange, 200, new JSONObject().put("kuid", kuid).put("consent", consent));
    }
}
