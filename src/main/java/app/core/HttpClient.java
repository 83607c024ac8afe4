package app.core;

import android.util.Log;

import app.util.ErrorReporter;
import app.util.Pair;

import c.b.a.d.a0;
import c.b.a.d.b0;
import c.b.a.d.d0;
import c.b.a.d.v;
import c.b.a.d.y;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton that reuses one client with fixed timeouts for all requests.
 */
public class HttpClient {

    private static final String TAG = "o";
    private static HttpClient instance;
    private final int connectTimeoutSeconds = 30;
    private final int readTimeoutSeconds = 30;
    private y client;

    private HttpClient() {
        y.b_2 builder = new y.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        // Set a connection and a socket timeout.
        builder.w = y.b_2.a("timeout", unit);
        builder.x = y.b_2.a("timeout", unit);
        client = new y(builder);
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Returns the pair (status code, body) as strings. Any exception during the call is logged and
     * reported, leaving both as "". Only a URL that cannot be converted throws, as
     * IllegalArgumentException.
     */
    public final Pair<String, String> request(URL url) {
        String responseBody = "";
        String responseCode = "";
        b0.a builder = new b0.a();
        v httpUrl = v.c(url);
        if (httpUrl != null) {
            b0 request = builder.a(httpUrl).e();
            try {
                d0 response = new a0(client, request, false).a();
                responseBody = response.g.k();
                responseCode = String.valueOf(response.c_4);

                if (SdkCore.getInstance().debug) {
                    Log.d(TAG, "Response: " + responseCode + " -- Request: " + url);
                }
            } catch (UnknownHostException uhe) {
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
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        return new Pair<>(responseCode, responseBody);
    }
}
