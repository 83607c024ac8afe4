package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.concurrent.atomic.AtomicInteger;

class UploadDoneCallback implements Callback<SavedSearch> {
    final UploadSearchesCallback uploadCallback;
    final AtomicInteger remaining;

    UploadDoneCallback(UploadSearchesCallback uploadCallback, AtomicInteger remaining) {
        this.uploadCallback = uploadCallback;
        this.remaining = remaining;
    }

    @Override
    public void onResult(Result<SavedSearch> saveResult) {
        // Counts answers, not successes. The sync then runs with a null callback, so nothing is
        // reported and leftover localStore entries are not deleted.
        if (remaining.decrementAndGet() == 0) {
            uploadCallback.repository.loadSearches(uploadCallback.user, null);
        }
    }
}
