/*
 * Stores push registration, device ID and app version values in one private SharedPreferences file
 * named by GCM_FCNS_INFORMATIONS. Every method is static synchronized, so all callers share the
 * class lock, and the private helpers re-enter that same lock when the public methods call them.
 * Reads return false or null when the context or key is missing, or when the stored value has
 * another type. Writes are committed synchronously, but the public setters drop the success
 * result.
 */
package fr.solnera.android.plf.application.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferencesUtils {

    private static final String PROPERTY_REG_VERSION = "app_version";
    private static final String HAS_REGISTERED = "USER_REGISTERED";
    private static final String TOKEN_SENT_TO_SERVER = "TOKEN_SENT_TO_SERVER";
    private static final String GCM_TOKEN_KEY = "GCM_TOKEN_KEY";
    private static final String FCNS_RELEASE_ID_KEY = "FCNS_RELEASE_ID_KEY";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String GCM_FCNS_INFORMATIONS = "GCM_FCNS_Informations";

    /**
     * A missing key and a value of the wrong type both give false: SharedPreferences throws
     * ClassCastException for the wrong type, and it is caught here.
     */
    private static synchronized boolean getBooleanPref(Context context, String pref) {
        if (context == null) {
            return false;
        }

        if (pref == null || pref.isEmpty()) {
            return false;
        }
        final SharedPreferences prefs = context.getSharedPreferences(GCM_FCNS_INFORMATIONS, Context.MODE_PRIVATE);
        boolean res;
        try {
            res = prefs.getBoolean(pref, false);
        } catch (ClassCastException e) {
            Log.e("PreferencesUtils", e.getMessage());
            return false;
        }
        return res;
    }

    public static synchronized String getDeviceId(Context context) {
        return getStringPref(context, DEVICE_ID);
    }

    public static synchronized String getFcnsReleaseId(Context context) {
        return getStringPref(context, FCNS_RELEASE_ID_KEY);
    }

    public static synchronized String getAppVersion(Context context) {
        return getStringPref(context, PROPERTY_REG_VERSION);
    }


    /**
     * Returns null when there is no context, the key is null or empty, the key is absent, or the
     * key holds a non-string value.
     */
    private static synchronized String getStringPref(Context context, String pref) {
        if (context == null) {
            return null;
        }

        if (pref == null || pref.isEmpty()) {
            return null;
        }
        final SharedPreferences prefs = context.getSharedPreferences(GCM_FCNS_INFORMATIONS, Context.MODE_PRIVATE);
        String res;
        try {
            res = prefs.getString(pref, null);
        } catch (ClassCastException e) {
            Log.e("PreferencesUtils", e.getMessage());
            return null;
        }
        return res;
    }

    public static synchronized boolean isUserRegistered(Context context) {
        return getBooleanPref(context, HAS_REGISTERED);
    }

    /**
     * A null or empty value is rejected before any write, so these setters can never store an
     * empty string or clear a key. Any value already stored stays unchanged.
     */
    private static synchronized boolean putStringPref(Context context, String pref, String value) {
        if (context == null) {
            return false;
        }

        if (pref == null || pref.isEmpty()) {
            return false;
        }

        if (value == null || value.isEmpty()) {
            return false;
        }

        final SharedPreferences prefs = context.getSharedPreferences(GCM_FCNS_INFORMATIONS, Context.MODE_PRIVATE);
        // commit writes to disk before returning and reports whether the write succeeded.
        return prefs.edit().putString(pref, value).commit();

    }

    /**
     * Unlike putStringPref, this has no check on the value, so false is stored just as true is.
     */
    private static synchronized boolean putBooleanPref(Context context, String pref, boolean value) {
        if (context == null) {
            return false;
        }

        if (pref == null || pref.isEmpty()) {
            return false;
        }

        final SharedPreferences prefs = context.getSharedPreferences(GCM_FCNS_INFORMATIONS, Context.MODE_PRIVATE);
        return prefs.edit().putBoolean(pref, value).commit();

    }

    public static synchronized void setDeviceId(Context context, String deviceId) {
        putStringPref(context, DEVICE_ID, deviceId);
    }

    public static synchronized void setFcnsReleaseId(Context context, String releaseId) {
        putStringPref(context, FCNS_RELEASE_ID_KEY, releaseId);
    }

    public static synchronized void setGcmToken(Context context, String token) {
        putStringPref(context, GCM_TOKEN_KEY, token);
    }

    public static synchronized void setAppVersion(Context context, String version) {
        putStringPref(context, PROPERTY_REG_VERSION, version);
    }

    /**
     * The value is stored under TOKEN_SENT_TO_SERVER; the commit result is discarded.
     */
    public static synchronized void setTokenSentToServer(Context context, boolean sent) {
        putBooleanPref(context, TOKEN_SENT_TO_SERVER, sent);
    }

    /**
     * Sets the value that isUserRegistered reads back under HAS_REGISTERED.
     */
    public static synchronized void setUserRegistered(Context context, boolean sent) {
        putBooleanPref(context, HAS_REGISTERED, sent);
    }
}
