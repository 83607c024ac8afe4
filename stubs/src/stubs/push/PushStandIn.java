// Stand-in for Google's push delivery (GCM), the device side: it talks to the push stand-in of stubs/server.
package stubs.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;

/**
 * Registers the app instance with the push stand-in, whose URL is the app's string setting
 * push_stand_in_url, and returns the token it hands out; then delivers the pushes the stand-in
 * keeps for that token to the app's listener service (the RECEIVE action), as Play services do.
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
        String token = read(connection);
        startDelivery(context.getApplicationContext(), sender, token);
        return token;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8").trim();
        }
    }

    private static void startDelivery(final Context context, final String sender, final String token) {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(500);
                        HttpURLConnection connection = (HttpURLConnection) new URL(url(context, "/receive?token=" + token)).openConnection();
                        JSONArray messages = new JSONArray(read(connection));
                        for (int i = 0; i < messages.length(); i++) {
                            deliver(context, sender, messages.getJSONObject(i));
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // The stand-in is not there: try again later.
                    }
                }
            }
        }, "push delivery");
        poller.setDaemon(true);
        poller.start();
    }

    private static void deliver(Context context, String sender, JSONObject message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return;
        }
        intent.setClassName(context, services.get(0).serviceInfo.name);
        intent.putExtra("from", sender);
        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, message.getString(key));
        }
        context.startService(intent);
    }
}
