package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

class RefreshCallback implements Callback<Boolean> {
    final SearchSaveCallback saveCallback;

    RefreshCallback(SearchSaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public void onResult(Result<Boolean> saveResult) {
        // The delete result is ignored; the caller always receives a fresh localStore load for
        // the user.
        saveCallback.loadCallback.syncCallback.repository.localStore.loadSavedSearches(
                saveCallback.loadCallback.syncCallback.user, saveCallback.loadCallback.syncCallback.callback);
    }
}
