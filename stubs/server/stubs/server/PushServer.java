package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push server (/fcns: device releases and saved-search "DKS" registrations) and
 * for the push delivery service (/gcm: tokens, and the messages waiting for each token).
 */
public final class PushServer {
    /** Device releases and DKS registrations by id, with the form fields they were sent. */
    public final Map<String, Map<String, String>> releases = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> dks = new LinkedHashMap<>();
    /** Messages not yet delivered, by token. */
    private final Map<String, List<Map<String, String>>> pending = new LinkedHashMap<>();
    private int nextId = 1;

    PushServer(StubServer stub, HttpServer server) {
        server.createContext("/fcns/", this::fcns);
        server.createContext("/gcm/", this::gcm);
    }

    private synchronized void fcns(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServer.query(exchange);
        Map<String, String> form = StubServer.params(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        Map<String, Map<String, String>> store = path.endsWith("/release") ? releases : path.endsWith("/dks") ? dks : null;
        if (store == null || !"YOUR_FCNS_KEY".equals(query.get("key"))) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try {
            if (exchange.getRequestMethod().equals("DELETE")) {
                String id = query.get("_id");
                StubServer.sendJson(exchange, store.remove(id) != null ? 200 : 404, new JSONObject().put("id", id));
                return;
            }
            if (store == dks && !releases.containsKey(form.get("_applicationReleaseID"))) {
                StubServer.sendJson(exchange, 400, new JSONObject().put("error", "unknown release"));
                return;
            }
            String id = form.get("_id");
            if (id == null || !store.containsKey(id)) {
                id = String.valueOf(nextId++);
            }
            store.put(id, form);
            StubServer.sendJson(exchange, 200, new JSONObject().put("id", Integer.parseInt(id)));
        } catch (JSONException e) {
            StubServer.send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private synchronized void gcm(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/gcm/register")) {
            String token = UUID.randomUUID().toString();
            pending.put(token, new ArrayList<Map<String, String>>());
            StubServer.send(exchange, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/gcm/receive")) {
            List<Map<String, String>> messages = pending.get(StubServer.query(exchange).get("token"));
            JSONArray array = new JSONArray();
            if (messages != null) {
                for (Map<String, String> message : messages) {
                    array.put(new JSONObject(message));
                }
                messages.clear();
            }
            StubServer.sendJson(exchange, 200, array);
        } else {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Queues a push for the device whose release registered this DKS id; false if none did. */
    public synchronized boolean sendSavedSearchPush(String dksId, String body) {
        Map<String, String> registration = dks.get(dksId);
        Map<String, String> release = registration == null ? null : releases.get(registration.get("_applicationReleaseID"));
        if (release == null) {
            return false;
        }
        return send(release.get("_deviceUri"), dksId, body);
    }

    /** Queues a saved-search push for a token, whatever its DKS id. */
    public synchronized boolean send(String token, String dksId, String body) {
        List<Map<String, String>> messages = pending.get(token);
        if (messages == null) {
            return false;
        }
        Map<String, String> message = new LinkedHashMap<>();
        message.put("category", "searchSaved");
        message.put("dks_id", dksId);
        message.put("body", body);
        messages.add(message);
        return true;
    }
}
