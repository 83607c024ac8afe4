/*
 * Gathers static helpers: two log calls, the second gated by debugModeEnabled, two readers of the
 * stored TC string, and a list splitter. Nothing here keeps state beyond that flag.
 */
package com.smartadserver.android.library.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Logging of the ad library, and the consent values that the consent module stores under the
 * IAB TCF keys of the default SharedPreferences.
 */
public class Logger {

    /** Set by AdView.enableLogging: debug messages are logged and the adapters mark their views. */
    public static boolean debugModeEnabled = false;

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        if (debugModeEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * The TC string of the consent module (IABTCF_TCString), or null before any consent.
     */
    public static String getTCString(Context context) {
        // A missing key gives null, the second argument.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", null);
    }

    /**
     * The user's GDPR consent string: the TC string of the consent module, or null before any
     * consent.
     */
    public static String getGdprConsentString(Context context) {
        return getTCString(context);
    }

    /**
     * Splits a comma separated list, trimming each item; null or blank gives an empty array.
     */
    public static String[] splitToArray(String text) {
        if (text == null || text.trim().length() == 0) {
            return new String[0];
        }
        // The outer trim drops spaces at the ends and the pattern eats those around each comma, so
        // " a , b,c " gives a, b and c. String.split drops trailing empties, so "a," gives just a,
        // while "a,,b" keeps an empty middle item.
        return text.trim().split("\\s*,\\s*");
    }
}
