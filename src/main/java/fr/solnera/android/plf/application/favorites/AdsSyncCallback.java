package fr.solnera.android.plf.application.favorites;

import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads each locally stored ad to the remote store, then triggers one syncFavorites with no
 * callback. If the local load fails or holds no ads, the sync runs right away.
 */
class AdsSyncCallback implements Callback<List<Ad>> {

        final User user;
        final FavoriteManager favoriteManager;

        AdsSyncCallback(FavoriteManager favoriteManager, User user) {
            this.user = user;
            this.favoriteManager = favoriteManager;
        }

        @Override
        public void onResult(final Result<List<Ad>> result) {
            if (result.getError() == null && result.getValue() != null && !result.getValue().isEmpty()) {
                int adsCount = result.getValue().size();

                final AtomicInteger adsRemaining = new AtomicInteger(adsCount);

                for (Ad ad : result.getValue()) {
                    favoriteManager.remoteStore.saveAd(user, ad, new CountdownCallback(this, adsRemaining));
                }


            } else {
                favoriteManager.syncFavorites(user, null);
            }
        }


    }
