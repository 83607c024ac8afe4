package fr.solnera.android.plf.application.savedsearch.cache;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class CriteriaLoadCallback implements Callback<List<SavedSearch>> {
    final RemoteSyncCallback syncCallback;
    final Result<List<SavedSearch>> loadResult;

    CriteriaLoadCallback(RemoteSyncCallback syncCallback, Result<List<SavedSearch>> loadResult) {
        this.syncCallback = syncCallback;
        this.loadResult = loadResult;
    }

    @Override
    public void onResult(Result<List<SavedSearch>> searchLoadResult) {
        final List<SavedSearch> refreshedList = searchLoadResult.getValue();
        // loadResult always holds a non-null list, since RemoteSyncCallback only passes successful
        // loads here. refreshedList may be null; removeMatching then does nothing, and
        // deleteSearches treats it as empty.
        final int saveCount = loadResult.getValue().size();

        if (saveCount > 0) {
            //Each save result is removed from the refreshed list
            //After the last result, the searches left in the list are deleted
            final AtomicInteger remaining = new AtomicInteger(saveCount);

            for (SavedSearch search : loadResult.getValue()) {
                AdCriteria criteria = search.getCriteria();
                // The criteria object is changed in place so it carries the search's id into
                // createSavedSearch.
                criteria.setId(search.getId());

                syncCallback.repository.localStore.createSavedSearch(syncCallback.user, criteria, search.getNotificationType(),
                        new SearchSaveCallback(this, refreshedList, remaining));
            }
        } else if (syncCallback.callback != null) {
            // An empty remoteStore list is delivered as is; localStore entries are then neither
            // compared nor deleted.
            syncCallback.callback.onResult(loadResult);
        }
    }
}
