// Stand-in for Google's push delivery (GCM), the device side: it talks to the push stand-in of stubs/server.
package stubs.push;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Registers the app instance with the push stand-in, whose URL is the app's string setting
 * push_stand_in_url, and returns the token it hands out.
 */
public final class PushStandIn {
    private PushStandIn() {
    }

    static String url(Context context, String path) {
        int id = context.getResources().getIdentifier("push_stand_in_url", "string", context.getPackageName());
        return context.getString(id) + path;
    }

    public static String register(Context context, String sender, String instanceId) throws IOException {
        String body = "sender=" + URLEncoder.encode(sender, "UTF-8") + "&instance=" + URLEncoder.encode(instanceId, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url(context, "/register")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("push registration refused: " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream token = new ByteArrayOutputStream();
            in.transferTo(token);
            return token.toString("UTF-8").trim();
        }
    }
}
