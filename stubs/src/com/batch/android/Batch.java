// Stand-in for the Batch push SDK (com.batch.android), which no registry serves.
package com.batch.android;

import android.content.Context;

/** Keeps the configuration and the opt-in state, on the device as the SDK does. */
public final class Batch {
    private static final String PREFERENCES = "com.batch.android";
    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    public static void optIn(Context context) {
        setOptedOut(context, false);
    }

    public static void optOut(Context context) {
        setOptedOut(context, true);
    }

    public static boolean isOptedOut(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean("opted_out", false);
    }

    private static void setOptedOut(Context context, boolean optedOut) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("opted_out", optedOut).apply();
    }
}
