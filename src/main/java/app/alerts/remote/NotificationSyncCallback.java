/*
 * Brings a saved search's alerts into line with a requested notification type, where bit 2 is
 * email and bit 1 is push. Given the search found on the server, it compares each requested bit
 * with the known one and sends only the subscribe or unsubscribe calls that differ, sharing a
 * counter and a result map with the email and push callbacks; the last of these lets the loader
 * apply the results. Otherwise the lookup result goes straight to the caller.
 */
package app.alerts.remote;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/* default */ class NotificationSyncCallback implements Callback<SavedSearch> {

    final User user;
    final String id;
    final int requestedType;
    final Callback callback;
    final SavedSearchLoader loader;

    /* default */ NotificationSyncCallback(SavedSearchLoader loader, int requestedType, User user, String id, Callback callback) {
        this.loader = loader;
        this.requestedType = requestedType;
        this.user = user;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public void onResult(Result<SavedSearch> result) {
        if (result.getError() == null && result.getValue() != null) {
            SavedSearch search = result.getValue();
            int knownNotification = search.getNotificationType();
            int requestCount = 0;

            // Null means that channel already matches; true subscribes, false unsubscribes.
            // Example: requested 1 with known 2 gives email false and push true, so two requests.
            Boolean emailSubscribe = null;
            Boolean pushSubscribe = null;

            if ((requestedType & 2) == 2) {
                // We want to register an email subscription.
                if ((knownNotification & 2) != 2) {
                    emailSubscribe = true;
                }
            } else {
                // We want to unregister an email subscription.
                if ((knownNotification & 2) == 2) {
                    emailSubscribe = false;
                }
            }

            if ((requestedType & 1) == 1) {
                // We want to register our subscription.
                if ((knownNotification & 1) != 1) {
                    pushSubscribe = true;
                }
            } else {
                // We want to unregister our subscription.
                if ((knownNotification & 1) == 1) {
                    pushSubscribe = false;
                }
            }

            if (emailSubscribe != null) {
                requestCount++;
            }

            if (pushSubscribe != null) {
                requestCount++;
            }

            if (requestCount > 0) {
                // The counter holds the full count before any request starts, so a callback
                // answered at once, as on a bad URL, cannot reach zero early.
                AtomicInteger pending = new AtomicInteger(requestCount);
                Map<String, Result<Boolean>> results = new HashMap<>();

                if (emailSubscribe != null) {
                    loader.setEmailAlert(user, id, emailSubscribe, new EmailResultCallback(this, results, pending, search));
                }

                if (pushSubscribe != null) {
                    loader.setPushAlert(user, id, pushSubscribe, new PushResultCallback(this, results, pending, search));
                }

                return;
            }
        }

        // Reached on a lookup error, a search not found, or nothing to change; the caller then
        // gets the search as found, with its bits unchanged.
        callback.onResult(result);
    }
}
