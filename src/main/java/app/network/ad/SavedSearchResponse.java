/*
 * Holds the id given back for a saved search; nothing else is carried.
 */
package app.network.ad;

public class SavedSearchResponse {
    private String mSearchId;

    public SavedSearchResponse(String searchId) {
        mSearchId = searchId;
    }

    public String getSearchId() {
        return mSearchId;
    }
}
