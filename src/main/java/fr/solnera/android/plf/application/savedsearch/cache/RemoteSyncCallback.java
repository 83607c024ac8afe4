package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.util.List;

class RemoteSyncCallback implements Callback<List<SavedSearch>> {
    final SavedSearchRepository repository;
    final Callback<List<SavedSearch>> callback;
    final User user;

    RemoteSyncCallback(SavedSearchRepository repository, Callback<List<SavedSearch>> callback, User user) {
        this.repository = repository;
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void onResult(final Result<List<SavedSearch>> loadResult) {
        // Only a successful, non-null remoteStore load starts the sync. Otherwise the caller gets
        // the localStore contents as they are, and with a null callback nothing more happens.
        if (loadResult.getError() == null && loadResult.getValue() != null) {
            repository.localStore.loadSavedSearches(user, new CriteriaLoadCallback(this, loadResult));
        } else if (callback != null) {
            repository.localStore.loadSavedSearches(user, callback);
        }
    }
}
