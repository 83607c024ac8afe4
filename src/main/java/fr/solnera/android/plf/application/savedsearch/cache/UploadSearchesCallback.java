package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class UploadSearchesCallback implements Callback<List<SavedSearch>> {
    final SavedSearchRepository repository;
    final User user;

    UploadSearchesCallback(SavedSearchRepository repository, User user) {
        this.repository = repository;
        this.user = user;
    }

    @Override
    public void onResult(Result<List<SavedSearch>> localLoadResult) {
        // Each localStore search is written to remoteStore under the user, and the last answer
        // starts the sync. A failed load or an empty list syncs at once.
        if (localLoadResult.getError() == null && localLoadResult.getValue() != null && !localLoadResult.getValue().isEmpty()) {
            final int loadCount = localLoadResult.getValue().size();
            final AtomicInteger remaining = new AtomicInteger(loadCount);
            for (SavedSearch search : localLoadResult.getValue()) {
                repository.remoteStore.createSavedSearch(user, search.getCriteria(), search.getNotificationType(), new UploadDoneCallback(this, remaining));
            }
        } else {
            repository.loadSearches(user, null);
        }
    }
}
