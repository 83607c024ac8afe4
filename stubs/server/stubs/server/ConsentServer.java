// Stand-in for the consent server of com.fenmelio.appconsent: hello, save and ship over protobuf.
package stubs.server;

import com.fenmelio.appconsent.core.model.api.Location;
import com.fenmelio.appconsent.core.model.api.proto.HelloReply;
import com.fenmelio.appconsent.core.model.api.proto.HelloRequest;
import com.fenmelio.appconsent.core.model.api.proto.SaveReply;
import com.fenmelio.appconsent.core.model.api.proto.SaveRequest;
import com.fenmelio.appconsent.core.model.api.proto.ShipReply;
import com.fenmelio.appconsent.core.model.api.proto.ShipRequest;
import com.fenmelio.appconsent.core.model.api.proto.VendorList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.protobuf.ProtoBuf;

/**
 * hello answers the notice of stubs/server/seed-consent.json with the vendor list version (which
 * a test may change) and the notice's hash; save keeps each user's consent; ship keeps each user's
 * external ids and locations. Messages are the app's own protobuf classes.
 */
public final class ConsentServer {
    private final HelloReply notice;
    private final String hash;
    public volatile int gvlVersion;
    /** The last consent each user (uuid) saved. */
    public final Map<String, SaveRequest> consents = new ConcurrentHashMap<>();
    /** The last external ids each user shipped, and all the locations shipped. */
    public final Map<String, Map<String, String>> externalIds = new ConcurrentHashMap<>();
    public final Map<String, List<Location>> locations = new ConcurrentHashMap<>();

    ConsentServer(StubServer stub, HttpServer server) throws IOException {
        String seed = StubServer.readJson("stubs/server/seed-consent.json").toString();
        notice = Json.Default.decodeFromString(HelloReply.Companion.serializer(), seed);
        gvlVersion = notice.getVendorList() == null ? 0 : notice.getVendorList().getGvlVersion();
        hash = sha256(seed);
        server.createContext("/appconsent/hello", exchange -> answer(exchange, HelloRequest.Companion.serializer(),
                HelloReply.Companion.serializer(), request -> new HelloReply(notice.getConsentables(), notice.getStacks(),
                        notice.getVendors(), new VendorList(gvlVersion), hash, notice.getGdpr(),
                        notice.getNoticeExpiration(), notice.getConfiguration())));
        server.createContext("/appconsent/save", exchange -> answer(exchange, SaveRequest.Companion.serializer(),
                SaveReply.Companion.serializer(), request -> {
                    consents.put(request.getUuid(), request);
                    return new SaveReply(null);
                }));
        server.createContext("/appconsent/ship", exchange -> answer(exchange, ShipRequest.Companion.serializer(),
                ShipReply.Companion.serializer(), request -> {
                    externalIds.put(request.getUuid(), request.getData());
                    locations.computeIfAbsent(request.getUuid(), uuid -> new CopyOnWriteArrayList<>()).addAll(request.getGeoloc());
                    return new ShipReply(null);
                }));
    }

    private interface Handler<Q, A> {
        A handle(Q request);
    }

    private static <Q, A> void answer(HttpExchange exchange, KSerializer<Q> in, KSerializer<A> out, Handler<Q, A> handler) throws IOException {
        byte[] reply;
        try {
            reply = ProtoBuf.Default.encodeToByteArray(out, handler.handle(ProtoBuf.Default.decodeFromByteArray(in, StubServer.body(exchange))));
        } catch (RuntimeException e) {
            StubServer.send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "application/x-protobuf", reply);
    }

    private static String sha256(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
