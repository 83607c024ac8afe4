/*
 * Keeps a user's favorite ads in two FavoriteAdService stores: a file-backed local one in the app
 * cache directory, and a remote one. While a user is signed in, adds and removes go to the remote
 * store first and reach the local store only after an explicit success. With no user, only the
 * local store is touched. syncFavorites replaces the local cache with the remote list. On login,
 * the locally held ads are first uploaded through AdsSyncCallback, and only then does that sync
 * run. The single instance registers itself as a user listener when it is first created.
 */
package fr.solnera.android.plf.application.favorites;

import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.FavoriteAdService;
import app.storage.json.FileAdRepository;
import app.ads.remote.AdLoader;

import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.data.user.UserListener;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FavoriteManager implements UserListener {
    private static FavoriteManager instance;
    private File cacheFile = new File(FPApplication.instance.getCacheDir(), "favorite.json");
    private FavoriteAdService localStore = new FileAdRepository(cacheFile);
    FavoriteAdService remoteStore = new AdLoader();

    private FavoriteManager() {
        UserManager.getInstance().addListener(this);
    }

    public static FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    /**
     * Loads the remote list, deletes the cache file and saves each remote ad locally. The callback
     * gets the remote result once the last local save reports, counted through a shared
     * AtomicInteger, or at once when the list is empty. If the remote load fails, the callback
     * instead gets whatever the local store holds.
     */
    final void syncFavorites(final User user, final Callback<List<Ad>> callback) {
        remoteStore.loadSavedAds(user, new Callback<List<Ad>>() {

            @Override
            public void onResult(final Result<List<Ad>> result) {
                if (result.getError() == null && result.getValue() != null) {
                    resetLocalStore();
                    int adsCount = result.getValue().size();
                    if (adsCount > 0) {
                        final AtomicInteger adsRemaining = new AtomicInteger(adsCount);

                        for (Ad ad : result.getValue()) {
                            localStore.saveAd(user, ad, new Callback<Boolean>() {
                                @Override
                                public void onResult(Result<Boolean> saveResult) {
                                    // Only the decrement that reaches zero fires, so with three
                                    // ads the callback runs once, after the third save, whether or
                                    // not each save succeeded.
                                    if (adsRemaining.decrementAndGet() == 0) {
                                        if (callback != null)
                                            callback.onResult(result);
                                    }
                                }
                            });
                        }
                    } else {
                        if (callback != null)
                            callback.onResult(result);
                    }
                } else {
                    if (callback != null)
                        localStore.loadSavedAds(user, callback);
                }
            }
        });
    }

    @Override
    public void onUserLoggedIn(User user) {
        // Starts the upload-then-sync chain: AdsSyncCallback pushes each cached ad to the remote
        // store before syncFavorites refreshes the cache.
        localStore.loadSavedAds(user, new AdsSyncCallback(this, user));
    }

    @Override
    public void onUserLoggedOut(User user) {

    }

    public void clear() {
        localStore.close();
        remoteStore.close();
    }

    public void loadFavorites(final Callback<List<Ad>> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            syncFavorites(user, callback);
        } else {
            // user is null on this branch, so the local store is asked for ads without a user.
            localStore.loadSavedAds(user, callback);
        }

    }

    public void removeFavorite(final String adId, final Callback<Boolean> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.deleteAd(user, adId, new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    // Only an explicit true with no error lets the local copy be deleted; anything
                    // else hands the remote result straight to the caller.
                    if (result.getError() == null && result.getValue() != null && result.getValue()) {
                        localStore.deleteAd(user, adId, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.deleteAd(user, adId, callback);
        }

    }

    public void resetLocalStore() {
        // A new repository over the same path is built only when the file was really deleted; if
        // deletion fails, the old repository stays in use.
        if (cacheFile.delete()) {
            localStore = new FileAdRepository(cacheFile);
        }
    }

    public void addFavorite(final Ad ad, final Callback<Boolean> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.saveAd(user, ad, new Callback<Boolean>() {

                @Override
                public void onResult(Result<Boolean> result) {
                    // As with removal, the local save happens only after the remote store confirms
                    // with true, so both stores stay in step.
                    if (result.getError() == null && result.getValue() != null && result.getValue()) {
                        localStore.saveAd(user, ad, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.saveAd(user, ad, callback);
        }
    }

}
