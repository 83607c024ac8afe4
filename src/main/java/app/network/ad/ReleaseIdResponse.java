/*
 * Holds one release id string, set by the constructor and read through getReleaseId.
 */
package app.network.ad;

/**
 * Wraps a single release id and nothing else.
 */
public class ReleaseIdResponse {
    private String mReleaseId;

    public ReleaseIdResponse(String id) {
        this.mReleaseId = id;
    }

    public String getReleaseId() {
        return mReleaseId;
    }
}
