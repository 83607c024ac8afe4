/*
 * Declares storage of a user's favourite ads: save one, delete one by id and list them, each
 * answering through a Callback, plus close.
 */
package app.network.ad;

import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

import java.util.List;

public interface FavoriteAdService {
    public void saveAd(User user, Ad ad, Callback<Boolean> callback);

    public void deleteAd(User user, String adId, Callback<Boolean> callback);

    public void loadSavedAds(User user, Callback<List<Ad>> callback);

    public void close();
}
