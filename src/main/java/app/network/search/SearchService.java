/*
 * Declares saving and deleting a search; both answer with a SavedSearchResponse through a
 * Callback.
 */
package app.network.search;

import app.network.ad.SavedSearchResponse;
import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.SavedSearch;

public interface SearchService {
    public void saveSearch(SavedSearch criteria, Callback<SavedSearchResponse> callback);

    public void deleteSearch(String searchId, Callback<SavedSearchResponse>callback);
}
