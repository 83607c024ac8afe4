// Stand-in plumbing shared by the ad network SDK stand-ins (AdinCube, Ogury, Tapjoy, Vungle).
package stubs.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the ad stand-in (the app's sas_ad_server_url setting) whether a network's placement fills.
 */
public final class AdNetworkStandIn {

    /** True when the placement fills, false on no fill, null on a network error. */
    public interface Answer {
        void onAnswer(Boolean fills);
    }

    private AdNetworkStandIn() {
    }

    /**
     * Asks on a worker thread and answers on the main thread; extra is added to the query
     * ("&key=value..."), for the stand-in to keep.
     */
    public static void ask(Context context, String network, String placement, String extra, Answer answer) {
        String url = context.getString(context.getResources().getIdentifier("sas_ad_server_url", "string", context.getPackageName()))
                + "/network?name=" + network + "&placement=" + Uri.encode(placement) + extra;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Boolean fills;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                fills = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
            } catch (IOException e) {
                fills = null;
            }
            Boolean answered = fills;
            main.post(() -> answer.onAnswer(answered));
        }).start();
    }
}
