/*
 * Keeps one shared instance whose track fetches a url either on a fresh thread or on the caller's.
 * A failure is only logged, so callers never learn whether the server counted the event.
 */
package com.smartadserver.android.library.tracking;

import android.content.Context;

import com.smartadserver.android.library.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls tracking urls: the ad server counts the event when its url is fetched.
 */
public class EventTracker {

    private static final String TAG = "SASEventTracker";

    private static EventTracker instance;

    /**
     * One tracker per process. It needs no context, so callers that have none may pass null.
     */
    public static synchronized EventTracker getInstance(Context context) {
        // synchronized makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Fetches the url, on a worker thread when async is set.
     */
    public void track(final String url, boolean async) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request and waits for the status; the body is
                    // never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Logger.log(TAG, "Tracking failed for " + url + ": " + e);
                }
            }
        };
        if (async) {
            new Thread(call).start();
        } else {
            // Without async the fetch blocks the calling thread until the server answers.
            call.run();
        }
    }
}
