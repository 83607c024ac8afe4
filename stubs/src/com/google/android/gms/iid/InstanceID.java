// Stand-in for Google's InstanceID (play-services-iid / GCM), which the registry refuses.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * The app instance's id, kept on the device, and the push token, handed out by the push
 * stand-in (stubs.push.PushStandIn) for this instance.
 */
public class InstanceID {
    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        // scope and options are ignored in this stub, unlike InstanceID, whose token is issued for
        // the given scope.
        return stubs.push.PushStandIn.register(context, authorizedEntity, getId());
    }
}
