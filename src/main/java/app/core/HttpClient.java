/*
 * Performs blocking GET requests through one lazily created OkHttp client with 30-second connect
 * and read timeouts, returning the status code and the body as strings. Network failures are
 * logged and reported rather than thrown, which leaves both strings empty, so callers check the
 * code. Only a URL that OkHttp cannot parse raises an exception.
 */
package app.core;

import android.util.Log;
import android.util.Pair;

import app.util.ErrorReporter;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    private static HttpClient instance;
    private final int connectTimeoutSeconds = 30;
    private final int readTimeoutSeconds = 30;
    private OkHttpClient client;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Set a connection and a socket timeout.
        builder.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
        client = builder.build();
    }

    public static synchronized HttpClient getInstance() {
        // The synchronized accessor makes concurrent first calls share one client and its
        // connection pool.
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public final Pair<String, String> request(URL url) {
        String responseBody = "";
        String responseCode = "";
        Request.Builder builder = new Request.Builder();
        HttpUrl httpUrl = HttpUrl.get(url);
        if (httpUrl != null) {
            Request request = builder.url(httpUrl).build();
            try {
                Response response = client.newCall(request).execute();
                // string() reads the whole body into memory. The code is recorded only after it,
                // so a read failure leaves the code empty as well.
                responseBody = response.body().string();
                responseCode = String.valueOf(response.code());

                if (SdkCore.getInstance().debug) {
                    Log.d(TAG, "Response: " + responseCode + " -- Request: " + url);
                }
            } catch (UnknownHostException uhe) {
                // These narrower handlers must come before IOException, their supertype, or Java
                // rejects the later catches as unreachable.
                Log.e(TAG, "Unknown Host exception: " + uhe);
                ErrorReporter.reportRequestError(url, uhe.getMessage());
            } catch (ProtocolException pe) {
                Log.e(TAG, "Protocol exception: " + pe);
                ErrorReporter.reportRequestError(url, pe.getMessage());
            } catch (IOException ioe) {
                Log.e(TAG, "I/O exception: " + ioe);
                ErrorReporter.reportRequestError(url, ioe.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Unable to execute http request for : " + url.toString() + e);
                ErrorReporter.reportRequestError(url, e.getMessage());
            }
        } else {
            // A null from HttpUrl.get means the URL is not a well-formed http or https URL.
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return new Pair<>(responseCode, responseBody);
    }
}
