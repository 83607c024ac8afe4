/*
 * Writes SDK errors to the Android log at error level under the ErrorReporter tag; request
 * failures read "Request <url> failed: <message>".
 */
package app.util;

import android.util.Log;

import java.net.URL;

/**
 * Reports the SDK's own errors to the log.
 */
public final class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();

    public static void reportError(String message) {
        Log.e(TAG, message);
    }

    public static void reportRequestError(URL url, String message) {
        Log.e(TAG, "Request " + url + " failed: " + message);
    }
}
