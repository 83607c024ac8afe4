// Stand-in for the Tapjoy SDK: connect keeps the consent flags; placements ask the ad stand-in.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class Tapjoy {

    static Boolean subjectToGDPR;

    static String userConsent;

    private Tapjoy() {
    }

    public static void subjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    /** The stand-in needs no connection: it connects at once, on the main thread. */
    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onConnectSuccess);
    }
}
