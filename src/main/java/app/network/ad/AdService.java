/*
 * Declares ad loading, search, detail and contact operations, each delivering its outcome to a
 * Callback as a Result instead of returning it; close ends use of the service.
 */
package app.network.ad;

import app.network.callback.Callback;
import app.network.callback.Pagination;

import fr.solnera.android.plf.domains.models.AdCriteria;

public interface AdService {
    public void loadAds(Callback<AdsResponse> callback);

    public void searchAds(AdCriteria criteria, Pagination pagination, Callback<AdsResponse> callback);

    public void loadAdDetail(String adId, Callback<AdDetailResponse> callback);

    public void sendContactMessage(ContactAdData data, Callback<Boolean> callback);

    public void close();
}
