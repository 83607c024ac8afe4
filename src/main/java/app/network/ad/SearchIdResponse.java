package app.network.ad;

/**
 * Wraps a single search id and nothing else.
 */
public class SearchIdResponse {
    private String mSearchId;

    public SearchIdResponse(String id) {
        this.mSearchId = id;
    }

    public String getSearchId() {
        return mSearchId;
    }
}
