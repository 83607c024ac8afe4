/*
 * Sends the favourite-ad requests for a signed-in user. Each call builds a GET request whose basic
 * authentication comes from the user's email and password, wraps it in a parsed HTTP task with the
 * matching parser and the caller's callback, and starts it. Each kind of task keeps its latest
 * instance in a field so it can be cancelled, and close cancels all three. With no user, nothing
 * is sent and the callback answers at once.
 */
package app.ads.remote;

import app.http.BasicAuth;
import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.ad.FavoriteAdService;
import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import net.ellazo.endpoints.ApiUrls;
import net.ellazo.parsers.BooleanResponseParser;

@SuppressWarnings("unused")
public class AdLoader implements FavoriteAdService {

    /**
     * A new call overwrites its field without cancelling the earlier task, so the cancel methods
     * reach only the most recent task of each kind.
     */
    private ParsedHttpTask<List<Ad>> fetchTask;
    private ParsedHttpTask<Boolean> saveTask;
    private ParsedHttpTask<Boolean> deleteTask;

    @Override
    public void close() {
        cancelFetch();
        cancelDelete();
        cancelSave();
    }

    @Override
    public void saveAd(User user, Ad ad, Callback<Boolean> callback) {
        if (user != null) {
            try {
                // The favourite is addressed by the ad's id in the URL, and the answer is read by
                // the boolean response parser.
                HttpRequest request = new HttpRequest("GET", ApiUrls.getStoreFavoriteAdUrl(ad.getId()));
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                saveTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), callback);
                saveTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<Boolean>(e));
            }
        } else {
            // Without a user the answer is false with no error, given synchronously.
            callback.onResult(new Result<>(Boolean.FALSE));
        }
    }

    @Override
    public void deleteAd(User user, String id, Callback<Boolean> callback) {
        if (user != null) {
            try {
                HttpRequest request = new HttpRequest("GET", ApiUrls.getRemoveFavoriteAdUrl(id));
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                deleteTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), callback);
                deleteTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<Boolean>(e));
            }
        } else {
            callback.onResult(new Result<>(Boolean.FALSE));
        }
    }

    @Override
    public void loadSavedAds(User user, Callback<List<Ad>> callback) {
        if (user != null) {
            try {
                HttpRequest request = new HttpRequest("GET", ApiUrls.getFavoriteAdsUrl());
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                fetchTask = new ParsedHttpTask<List<Ad>>(request, AdListParser.getInstance(), callback);
                fetchTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<List<Ad>>(e));
            }
        } else {
            // Without a user the list is empty rather than null or an error.
            callback.onResult(new Result<List<Ad>>(new ArrayList<Ad>()));
        }
    }

    public void cancelFetch() {
        if (fetchTask != null) {
            // Clearing the field after cancelling makes a second cancel, or close, do nothing.
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    public void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    public void cancelSave() {
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
    }
}
