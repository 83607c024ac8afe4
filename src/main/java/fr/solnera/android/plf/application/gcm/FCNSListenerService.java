/*
 * A GCM listener that copies each push Bundle into a string map. It wraps that map with its sender
 * in a PushMessage and hands it to the NotificationBuilder singleton. It posts a notification only
 * when the builder returns one.
 */
package fr.solnera.android.plf.application.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the FCNS pushes: each one becomes a PushMessage, posted as NotificationBuilder's
 * notification.
 */
public class FCNSListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Map<String, String> values = new HashMap<>();
        for (String key : data.keySet()) {
            // getString returns null for values that are not strings, so such keys map to null.
            values.put(key, data.getString(key));
        }
        Notification notification = NotificationBuilder.getInstance().buildNotification(this, new PushMessage(from, values));
        // The notification id is always 0, so each new push replaces the one shown before.
        if (notification != null) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
        }
    }
}
