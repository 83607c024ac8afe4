/*
 * Counts down a shared AtomicInteger once for each finished save, whatever that save's result.
 * When the count reaches zero, it asks the parent's FavoriteManager to run syncFavorites for the
 * parent's user with no callback.
 */
package fr.solnera.android.plf.application.favorites;

import app.network.callback.Callback;
import app.network.callback.Result;

import java.util.concurrent.atomic.AtomicInteger;

class CountdownCallback implements Callback<Boolean> {

        final AdsSyncCallback parent;
        final AtomicInteger remaining;

        CountdownCallback(AdsSyncCallback parent, AtomicInteger remaining) {
            this.parent = parent;
            this.remaining = remaining;
        }

        @Override
        public void onResult(Result<Boolean> result) {

            if (this.remaining.decrementAndGet() == 0) {
                parent.favoriteManager.syncFavorites(parent.user, null);
            }
        }
    }
