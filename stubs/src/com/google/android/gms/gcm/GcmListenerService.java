// Stand-in for GCM's listener service (play-services-gcm), which the registry refuses.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives the pushes delivered to the app (stubs.push.PushStandIn starts it with the RECEIVE
 * action) and hands each one to onMessageReceived, off the main thread.
 */
public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every start counts as a received message, whatever its action, while the
                // play-services class routes deleted and send events to other callbacks.
                Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String from = data.getString("from");
                data.remove("from");
                onMessageReceived(from, data);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
