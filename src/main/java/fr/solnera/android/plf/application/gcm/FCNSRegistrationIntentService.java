/*
 * Fetches a GCM registration token through InstanceID, stores it in preferences, registers it with
 * SearchAlertService and then marks it as sent. An IOException from the token request is logged
 * and clears the sent flag.
 */
package fr.solnera.android.plf.application.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import fr.solnera.android.plf.application.util.PreferencesUtils;

import app.search.net.SearchAlertService;

import java.io.IOException;

public class FCNSRegistrationIntentService extends IntentService {
    private static final String TAG = "FCNSRegIntentService";

    public FCNSRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            com.google.android.gms.iid.InstanceID instanceID = com.google.android.gms.iid.InstanceID.getInstance(this);
            Log.i(TAG, "GCM Sender ID: " + "YOUR_GCM_SENDER_ID");

            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

            // The token value itself is kept out of the log
            Log.i(TAG, "GCM Registration Token: " + (token != null ? "<hidden>" : null));

            // A null or empty token leaves both the stored token and the sent flag unchanged.
            if (token != null && !token.isEmpty()) {
                PreferencesUtils.setGcmToken(getApplicationContext(), token);
                sendTokenToServer(token);
                // The flag is set as soon as sendTokenToServer returns, without checking any
                // outcome of the registration.
                PreferencesUtils.setTokenSentToServer(this.getApplicationContext(), true);
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            PreferencesUtils.setTokenSentToServer(this.getApplicationContext(), false);
        }
    }

    private void sendTokenToServer(String token) {
        SearchAlertService searchAlertService = new SearchAlertService();
        searchAlertService.registerRelease(token, null);
    }
}
