/*
 * Broadcast receiver that, on each received intent, recomputes connectivity and pushes the result
 * to every registered NetworkListener. When SdkCore debug is on, it also logs the intent's action,
 * component and extras.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.util.NetworkHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkReceiver.class.getSimpleName();
    /**
     * The copy-on-write list lets addListener run while onReceive iterates; a listener added
     * during a dispatch is not called for that event.
     */
    protected final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    protected NetworkHelper networkHelper;
    protected boolean connected = false;

    public NetworkReceiver() {
        super();
        networkHelper = new NetworkHelper();
    }

    public final void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            connected = NetworkHelper.isConnected(context);

            for (NetworkListener listener : listeners) {
                listener.onNetworkChange(connected);
            }

            if (SdkCore.getInstance().debug) {
                Log.v(TAG, "action: " + intent.getAction());
                Log.v(TAG, "component: " + intent.getComponent());
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        Log.v(TAG, "key [" + key + "]: " + extras.get(key));
                    }
                } else {
                    Log.v(TAG, "no extras");
                }
            }
        } catch (Exception e) {
            // Catching here keeps a failing listener from propagating out of onReceive; listeners
            // after the failing one are skipped for that event.
            Log.e(TAG, "Could not process network event {}", e);
        }
    }
}
