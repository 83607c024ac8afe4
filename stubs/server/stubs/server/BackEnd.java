package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's back end (/api): configuration, search with facet counts and paging,
 * featured ads, ad detail, related ads, agencies, contact, accounts, favourites and saved searches.
 * It answers from the seed (stubs/server/seed.json) and from what it is sent, which it keeps.
 */
public final class BackEnd {
    private static final String OK = "\"OK\"";
    private static final String KO = "\"KO\"";
    private static final String INTERNATIONAL = "8233377";

    private final JSONObject configuration;
    private final Map<String, JSONObject> agencies = new LinkedHashMap<>();
    public final Map<String, JSONObject> ads = new LinkedHashMap<>();
    /** Accounts by e-mail; each holds its profile, password, "favorites" (ad refs) and "searches". */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** Contact messages received, and password e-mails sent. */
    public final List<Map<String, String>> contacts = new ArrayList<>();
    public final List<String> passwordMails = new ArrayList<>();
    /** The queries of the map images asked for. */
    public final List<String> maps = new CopyOnWriteArrayList<>();
    private final byte[] placeholder;

    BackEnd(StubServer stub, HttpServer server) throws IOException {
        try {
            configuration = stub.seed.getJSONObject("configuration");
            JSONArray seedAgencies = stub.seed.getJSONArray("agencies");
            for (int i = 0; i < seedAgencies.length(); i++) {
                agencies.put(seedAgencies.getJSONObject(i).getString("id"), seedAgencies.getJSONObject(i));
            }
            JSONArray seedAds = stub.seed.getJSONArray("ads");
            for (int i = 0; i < seedAds.length(); i++) {
                ads.put(seedAds.getJSONObject(i).getString("ref"), seedAds.getJSONObject(i));
            }
            JSONArray seedUsers = stub.seed.getJSONArray("users");
            for (int i = 0; i < seedUsers.length(); i++) {
                users.put(seedUsers.getJSONObject(i).getString("email"), new JSONObject(seedUsers.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            throw new IOException("seed: " + e.getMessage(), e);
        }
        placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
        server.createContext("/api/", this::handle);
        server.createContext("/img/", exchange -> StubServer.send(exchange, 200, "image/png", placeholder));
        server.createContext("/maps", exchange -> {
            maps.add(exchange.getRequestURI().getQuery());
            StubServer.send(exchange, 200, "image/png", placeholder);
        });
        server.createContext("/legal", exchange -> StubServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><h1>Mentions légales</h1></body></html>".getBytes("UTF-8")));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = StubServer.query(exchange);
        try {
            if (path.equals("configuration")) {
                StubServer.sendJson(exchange, 200, configuration);
            } else if (path.equals("ads/search")) {
                StubServer.sendJson(exchange, 200, search(query));
            } else if (path.equals("ads/highlighted")) {
                List<JSONObject> featured = new ArrayList<>();
                for (JSONObject ad : ads.values()) {
                    if (ad.optBoolean("featured")) featured.add(ad);
                }
                StubServer.sendJson(exchange, 200, new JSONObject().put("header", new JSONObject().put("totalcount", featured.size()))
                        .put("annonces", toJson(featured)));
            } else if (path.startsWith("ads/detail/")) {
                JSONObject ad = ads.get(path.substring("ads/detail/".length()));
                sendOrNotFound(exchange, ad == null ? null : withAgency(ad));
            } else if (path.startsWith("ads/related/")) {
                sendOrNotFound(exchange, related(path.substring("ads/related/".length())));
            } else if (path.startsWith("agencies/")) {
                sendOrNotFound(exchange, agencies.get(path.substring("agencies/".length())));
            } else if (path.equals("contact")) {
                StubServer.sendJson(exchange, 200, contact(query));
            } else if (path.startsWith("account/")) {
                account(exchange, path.substring("account/".length()), query);
            } else {
                JSONObject user = authenticated(exchange);
                if (user == null) {
                    StubServer.send(exchange, 401, "text/plain", new byte[0]);
                } else if (path.startsWith("favorites")) {
                    favorites(exchange, user, path.substring("favorites".length()));
                } else if (path.startsWith("searches")) {
                    searches(exchange, user, path.substring("searches".length()), query);
                } else {
                    StubServer.send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private static void sendOrNotFound(HttpExchange exchange, Object json) throws IOException {
        if (json == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.sendJson(exchange, 200, json);
        }
    }

    private static void sendText(HttpExchange exchange, String json) throws IOException {
        StubServer.send(exchange, 200, "application/json", json.getBytes("UTF-8"));
    }

    private JSONObject withAgency(JSONObject ad) throws JSONException {
        return new JSONObject(ad.toString()).put("agence", agencies.get(ad.getString("agence_id")));
    }

    private JSONArray toJson(List<JSONObject> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject ad : list) {
            array.put(withAgency(ad));
        }
        return array;
    }

    private static boolean matches(JSONObject ad, Map<String, String> query) {
        // Of the places sent, only the narrowest counts: the city, else the departement, else the region.
        String place = query.containsKey("ville_id") ? "ville_id" : query.containsKey("departement_id") ? "departement_id" : "region_id";
        String[][] keys = {{"agence_id", "agence_id"}, {"type_bien_id", "type_bien_id"}, {place, place}, {"tranche_no", "tranche_prix_no"}};
        for (String[] key : keys) {
            if (query.containsKey(key[0]) && !query.get(key[0]).equals(ad.optString(key[1]))) return false;
        }
        String country = query.get("pays_id");
        if (country != null && (country.equals(INTERNATIONAL) ? ad.optString("pays_id").equals("1") : !country.equals(ad.optString("pays_id")))) {
            return false;
        }
        String specificity = query.get("specificites_ids");
        return specificity == null || ad.optJSONArray("specificite_ids").toString().matches(".*[\\[,]" + specificity + "[,\\]].*");
    }

    private static void count(JSONObject counts, String section, String id) throws JSONException {
        if (id.isEmpty()) return;
        JSONObject counter = counts.optJSONObject(section);
        if (counter == null) counts.put(section, counter = new JSONObject());
        counter.put(id, counter.optInt(id) + 1);
    }

    /** The ads matching the criteria, one page of them, and the counts of all matches by facet. */
    private JSONObject search(Map<String, String> query) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONObject header = new JSONObject();
        for (JSONObject ad : ads.values()) {
            if (!matches(ad, query)) continue;
            found.add(ad);
            count(header, "pays", ad.optString("pays_id"));
            count(header, "departement", ad.optString("departement_id"));
            count(header, "ville", ad.optString("ville_id"));
            JSONArray specificities = ad.optJSONArray("specificite_ids");
            for (int i = 0; specificities != null && i < specificities.length(); i++) {
                count(header, "specificites", specificities.getString(i));
            }
        }
        header.put("totalcount", found.size());
        List<JSONObject> page = found;
        if (query.containsKey("nbppage") && query.containsKey("page")) {
            int size = Integer.parseInt(query.get("nbppage"));
            int from = Math.min(found.size(), (Integer.parseInt(query.get("page")) - 1) * size);
            page = found.subList(from, Math.min(found.size(), from + size));
        }
        return new JSONObject().put("header", header).put("annonces", toJson(page));
    }

    /** Ads of the same region (or, abroad, country), without the ad itself. */
    private JSONObject related(String ref) throws JSONException {
        JSONObject ad = ads.get(ref);
        if (ad == null) return null;
        String key = ad.has("region_id") ? "region_id" : "pays_id";
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : ads.values()) {
            if (!other.getString("ref").equals(ref) && other.optString(key).equals(ad.optString(key))) related.add(other);
        }
        return new JSONObject().put("annonces_similaires", toJson(related));
    }

    private JSONObject contact(Map<String, String> query) throws JSONException {
        JSONObject errors = new JSONObject();
        if (!ads.containsKey(String.valueOf(query.get("annonce")))) errors.put("annonce", "unknown");
        if (query.getOrDefault("from_email", "").isEmpty()) errors.put("from_email", "missing");
        if (query.getOrDefault("message", "").isEmpty()) errors.put("message", "missing");
        if (errors.length() > 0) return new JSONObject().put("errors", errors);
        contacts.add(query);
        return new JSONObject().put("status", "sent");
    }

    private JSONObject authenticated(HttpExchange exchange) {
        String[] credentials = StubServer.basicAuth(exchange);
        if (credentials == null) return null;
        JSONObject user = users.get(credentials[0]);
        return user != null && user.optString("password").equals(credentials[1]) ? user : null;
    }

    private static void putProfile(JSONObject user, Map<String, String> query) throws JSONException {
        String[][] keys = {{"nom", "nom"}, {"prenom", "prenom"}, {"adresse", "adresse"}, {"cp", "cp"}, {"ville", "ville"}, {"password1", "password"}};
        for (String[] key : keys) {
            if (query.containsKey(key[0])) user.put(key[1], query.get(key[0]));
        }
        if (query.containsKey("newsletter")) user.put("inscription_newsletter", query.get("newsletter").equals("1"));
    }

    private void account(HttpExchange exchange, String action, Map<String, String> query) throws IOException, JSONException {
        if (action.equals("forgot")) {
            String email = query.get("email");
            boolean known = email != null && users.containsKey(email);
            if (known) passwordMails.add(email);
            sendText(exchange, known ? OK : KO);
        } else if (action.equals("subscribe")) {
            String email = query.getOrDefault("email", "");
            if (email.isEmpty() || users.containsKey(email) || query.getOrDefault("password1", "").isEmpty()) {
                sendText(exchange, KO);
                return;
            }
            JSONObject user = new JSONObject().put("email", email).put("favorites", new JSONArray()).put("searches", new JSONArray());
            putProfile(user, query);
            users.put(email, user);
            sendText(exchange, OK);
        } else {
            JSONObject user = authenticated(exchange);
            if (user == null) {
                StubServer.send(exchange, 401, "text/plain", new byte[0]);
            } else if (action.equals("login")) {
                JSONObject profile = new JSONObject();
                for (String key : new String[]{"nom", "prenom", "inscription_newsletter", "adresse", "cp", "ville"}) {
                    if (user.has(key)) profile.put(key, user.get(key));
                }
                StubServer.sendJson(exchange, 200, profile);
            } else if (action.equals("update")) {
                putProfile(user, query);
                sendText(exchange, OK);
            } else if (action.equals("unsubscribe")) {
                users.remove(user.getString("email"));
                sendText(exchange, OK);
            } else {
                StubServer.send(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private void favorites(HttpExchange exchange, JSONObject user, String action) throws IOException, JSONException {
        JSONArray favorites = user.getJSONArray("favorites");
        if (action.isEmpty()) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < favorites.length(); i++) {
                if (ads.containsKey(favorites.getString(i))) list.add(ads.get(favorites.getString(i)));
            }
            StubServer.sendJson(exchange, 200, toJson(list));
        } else if (action.startsWith("/add/")) {
            String ref = action.substring("/add/".length());
            if (!ads.containsKey(ref)) {
                sendText(exchange, KO);
                return;
            }
            remove(favorites, ref);
            favorites.put(ref);
            sendText(exchange, OK);
        } else if (action.startsWith("/remove/")) {
            sendText(exchange, remove(favorites, action.substring("/remove/".length())) ? OK : KO);
        } else {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static boolean remove(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(JSONArray searches, String id) throws JSONException {
        for (int i = 0; i < searches.length(); i++) {
            if (searches.getJSONObject(i).getString("id").equals(id)) return searches.getJSONObject(i);
        }
        return null;
    }

    private void searches(HttpExchange exchange, JSONObject user, String action, Map<String, String> query) throws IOException, JSONException {
        JSONArray searches = user.getJSONArray("searches");
        if (action.isEmpty()) {
            StubServer.sendJson(exchange, 200, searches);
        } else if (action.equals("/store")) {
            int id = 1;
            for (int i = 0; i < searches.length(); i++) {
                id = Math.max(id, searches.getJSONObject(i).getInt("id") + 1);
            }
            JSONObject search = new JSONObject().put("id", id);
            for (Map.Entry<String, String> entry : query.entrySet()) {
                search.put(entry.getKey(), Integer.parseInt(entry.getValue()));
            }
            searches.put(search);
            sendText(exchange, OK);
        } else if (action.startsWith("/remove/")) {
            String id = action.substring("/remove/".length());
            for (int i = 0; i < searches.length(); i++) {
                if (searches.getJSONObject(i).getString("id").equals(id)) {
                    searches.remove(i);
                    sendText(exchange, OK);
                    return;
                }
            }
            sendText(exchange, KO);
        } else {
            // /email/{id}/activate|disable and /notification/{id}/activate|disable
            String[] parts = action.substring(1).split("/");
            JSONObject search = parts.length == 3 ? find(searches, parts[1]) : null;
            if (search == null) {
                sendText(exchange, KO);
                return;
            }
            search.put(parts[0].equals("email") ? "alerte_email" : "notification", parts[2].equals("activate") ? 1 : 0);
            sendText(exchange, OK);
        }
    }
}
