/*
 * Holds a list of ads with the AdHeader that describes them; there are no setters, and both values
 * are stored and returned as passed, with no null checks.
 */
package app.network.ad;

import fr.solnera.android.plf.domains.models.Ad;

import java.util.List;

public class AdsResponse {
    private List<Ad> mAds;
    private AdHeader mHeader;

    public AdsResponse(List<Ad> ads, AdHeader header) {
        mAds = ads;
        mHeader = header;
    }

    public List<Ad> getAds() {
        return mAds;
    }

    public AdHeader getHeader() {
        return mHeader;
    }

    @Override
    public String toString() {
        return "AdsResponse{" +
                "mAds=" + mAds +
                ", mHeader=" + mHeader +
                '}';
    }
}
