/*
 * Receives the answer to a notification sync's email-alert request. It files the answer under
 * "email" in the map shared with the push callback and counts down the shared counter; whichever
 * of the two reaches zero passes all results to the loader.
 */
package app.alerts.remote;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/* default */ class EmailResultCallback implements Callback<Boolean> {

    final AtomicInteger pending;
    final SavedSearch search;
    final Map results;
    final NotificationSyncCallback parent;

    /* default */ EmailResultCallback(NotificationSyncCallback parent, Map results, AtomicInteger pending, SavedSearch search) {
        this.parent = parent;
        this.results = results;
        this.pending = pending;
        this.search = search;
    }

    @Override
    public void onResult(Result<Boolean> result) {
        // Stored before counting down so the final callback sees both answers.
        results.put("email", result);

        if (pending.decrementAndGet() == 0) {
            parent.loader.applyNotificationResults(search, parent.requestedType, results, parent.callback);
        }
    }
}
