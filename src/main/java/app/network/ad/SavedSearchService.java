/*
 * Declares saved-search operations for a user: listing, loading by id, creating, updating,
 * deleting and switching email or push alerts, each reporting through a Callback.
 */
package app.network.ad;

import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.util.List;

public interface SavedSearchService {
    public void loadSavedSearches(User user, Callback<List<SavedSearch>> callback);

    public void loadSavedSearch(String searchId, Callback<SavedSearch> callback);

    /**
     * Create and update both take the full criteria and sendMode, and answer with the resulting
     * SavedSearch.
     */
    public void updateSavedSearch(User user, String searchId,
                                  AdCriteria criteria, int sendMode, Callback<SavedSearch> callback);

    public void createSavedSearch(User user, AdCriteria criteria, int sendMode, Callback<SavedSearch> callback);

    public void deleteSavedSearch(User user, String searchId, Callback<Boolean> callback);

    /**
     * Each sets one alert of the search, email or push, on or off.
     */
    public void setEmailAlert(User user, String searchId, boolean enabled, Callback<Boolean> callback);
    public void setPushAlert(User user, String searchId, boolean enabled, Callback<Boolean> callback);

    /**
     * Unlike the other methods this one returns its result directly, building a URL string from
     * the search id.
     */
    public String toSearchUrl(String searchId);

    public void close();
}
