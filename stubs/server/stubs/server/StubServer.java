package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to, on loopback: the back end (/api, with /img, /maps and
 * /legal), the push server and push delivery (/fcns, /gcm), the tracking SDK's servers, the ad
 * server and the consent server. It keeps what it is sent and answers from that and from its seed data
 * (stubs/server/seed.json). Tests start it themselves; {@link #main} starts it alone.
 */
public final class StubServer {
    private final HttpServer server;
    public final JSONObject seed;
    public final BackEnd backEnd;
    public final PushServer push;
    public final TrackingServer tracking;
    public final AdServer ads;
    public final ConsentServer consent;

    private static int port;

    private StubServer(int port) throws IOException {
        StubServer.port = port;
        seed = readJson(System.getProperty("stubs.seed", "stubs/server/seed.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        backEnd = new BackEnd(this, server);
        push = new PushServer(this, server);
        tracking = new TrackingServer(this, server);
        ads = new AdServer(this, server);
        consent = new ConsentServer(this, server);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts on the port of the app's back-end setting (src/main/res/values/api.xml), or on
     * PLF_STUB_PORT when the build moved it there.
     */
    public static StubServer startForApp() throws IOException {
        if (System.getenv("PLF_STUB_PORT") != null) {
            return start(Integer.parseInt(System.getenv("PLF_STUB_PORT")));
        }
        String settings = new String(Files.readAllBytes(new File("src/main/res/values/api.xml").toPath()), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("name=\"api_get_configuration\"[^>]*>http://[^:/]+:(\\d+)/").matcher(settings);
        if (!matcher.find()) {
            throw new IOException("no port in api_get_configuration");
        }
        return start(Integer.parseInt(matcher.group(1)));
    }

    public static void main(String[] args) throws IOException {
        int port = startForApp().port();
        System.out.println("Stand-in server on http://localhost:" + port);
    }

    // Helpers for the handlers.

    /** A JSON file of stubs/server, such as a seed file; its own URLs name the server's port. */
    public static JSONObject readJson(String path) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)
                    .replace("localhost:18080", "localhost:" + port));
        } catch (JSONException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }

    /** The decoded parameters of a query string or a form body. */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    public static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The e-mail and password of a Basic Authorization header, or null. */
    public static String[] basicAuth(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }
}
