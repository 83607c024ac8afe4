package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SearchSaveCallback implements Callback<SavedSearch> {
    final CriteriaLoadCallback loadCallback;
    final List<SavedSearch> list;
    final AtomicInteger remaining;

    SearchSaveCallback(CriteriaLoadCallback loadCallback, List<SavedSearch> list, AtomicInteger remaining) {
        this.loadCallback = loadCallback;
        this.list = list;
        this.remaining = remaining;
    }

    @Override
    public void onResult(Result<SavedSearch> result) {
        // A null value removes nothing from the list.
        loadCallback.syncCallback.repository.removeMatching(list,
                result.getValue());

        // All saves share one counter and one list. With 3 remoteStore searches and 4 in localStore,
        // each matching one entry, the last save leaves 1 entry, and only that one is deleted.
        // This step is skipped when the caller's callback is null.
        if (remaining.decrementAndGet() == 0 && loadCallback.syncCallback.callback != null) {
            loadCallback.syncCallback.repository.deleteSearches(loadCallback.syncCallback.user,
                    list, new RefreshCallback(this));
        }
    }
}
