/*
 * Sends the saved-search requests for a signed-in user, each a GET with basic authentication from
 * the user's email and password, run as a parsed HTTP task. Listing parses the body into searches;
 * the other calls get a boolean answer. Because storing returns no search, createSavedSearch
 * reloads the list and picks the search whose criteria match. updateSavedSearch either replaces a
 * search by deleting it and creating a new one, or, without criteria, re-reads it by id and lets
 * NotificationSyncCallback adjust its email and push alerts, whose answers return through
 * applyNotificationResults.
 */
package app.alerts.remote;

import app.http.BasicAuth;
import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.ad.SavedSearchService;
import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ellazo.endpoints.ApiUrls;
import net.ellazo.parsers.BooleanResponseParser;

/**
 * Server calls for saved searches. Each field holds the latest task of one kind, and each call
 * but a list load or a store first cancels the previous task of its own kind.
 */
@SuppressWarnings("unused")
public class SavedSearchLoader implements SavedSearchService {

    /**
     * fetchTask is also set by findSavedSearch and findMatchingSearch, since both look searches up
     * through loadSavedSearches, so cancelFetch stops whichever list request started last.
     */
    private ParsedHttpTask<List<SavedSearch>> fetchTask;
    private ParsedHttpTask<Boolean> storeTask;
    private ParsedHttpTask<Boolean> deleteTask;
    /**
     * The alert tasks are cancelled together by cancelPendingTasks, which each update and close
     * call, and singly when a new request of the same kind starts.
     */
    private ParsedHttpTask<Boolean> pushAlertTask;
    private ParsedHttpTask<Boolean> emailAlertTask;

    private void cancelEmailAlert() {
        if (emailAlertTask != null) {
            // Clearing the field after cancelling lets the cancel helpers be called repeatedly, as
            // close does.
            emailAlertTask.cancel(true);
            emailAlertTask = null;
        }
    }

    private void cancelPushAlert() {
        if (pushAlertTask != null) {
            pushAlertTask.cancel(true);
            pushAlertTask = null;
        }
    }

    // Notification bits: 2 = email alert, 1 = push notification
    @SuppressWarnings("WeakerAccess")
    /* default */ final void applyNotificationResults(SavedSearch savedSearch, int notificationType, Map<String, Result<Boolean>> results, Callback<SavedSearch> callback) {
        // Each result is present only if its request was sent. A bit changes only for a channel
        // answered true without error, set or cleared as the requested type says. Example: known
        // 3, requested 2, push answered true, email not sent: notification becomes 3 & ~1 = 2.
        Result<Boolean> emailResult = results.get("email");
        Result<Boolean> pushResult = results.get("push");

        int notification = savedSearch.getNotificationType();
        // The email error wins; a push error is kept only when email had none, so the caller gets
        // at most one error.
        Exception error = null;

        if (emailResult != null) {
            error = emailResult.getError();

            // A value of false leaves the bit as it was, even without an error.
            if (error == null && emailResult.getValue() != null && emailResult.getValue()) {
                if ((notificationType & 2) == 2) {
                    notification |= 2;
                } else {
                    notification &= ~2;
                }
            }
        }

        if (pushResult != null) {
            Exception pushError = pushResult.getError();

            if (pushError == null) {
                if (pushResult.getValue() != null && pushResult.getValue()) {
                    if ((notificationType & 1) == 1) {
                        notification |= 1;
                    } else {
                        notification &= ~1;
                    }
                }
            } else if (error == null) {
                error = pushError;
            }
        }

        // Written even on error, so a channel that did change is recorded on the search object,
        // though the caller then receives only the error.
        savedSearch.setNotificationType(notification);

        if (error == null) {
            callback.onResult(new Result<>(savedSearch));
        } else {
            callback.onResult(new Result<SavedSearch>(error));
        }
    }

    /**
     * Resolves with a null value and no error when no listed search has the id.
     */
    private void findSavedSearch(final User user, final String id, final Callback<SavedSearch> callback) {
        // Shares fetchTask with loadSavedSearches.
        loadSavedSearches(user, new Callback<List<SavedSearch>>() {
            @Override
            public void onResult(Result<List<SavedSearch>> listResult) {
                if (listResult.getError() == null) {
                    SavedSearch savedSearch = null;

                    if (listResult.getValue() != null) {
                        for (SavedSearch search : listResult.getValue()) {
                            // Parsed ids are never null, as the parser uses an empty string when
                            // the id is missing.
                            if (search.getId().equals(id)) {
                                savedSearch = search;
                                break;
                            }
                        }
                    }

                    callback.onResult(new Result<>(savedSearch));
                } else {
                    callback.onResult(new Result<SavedSearch>(listResult.getError()));
                }
            }
        });
    }

    @Override
    public void close() {
        // cancelPendingTasks covers the email and push alert tasks.
        cancelFetch();
        cancelStore();
        cancelDelete();
        cancelPendingTasks();
    }

    @Override
    public void setEmailAlert(User user, String id, boolean subscribe, Callback<Boolean> callback) {
        cancelEmailAlert();

        try {
            // The subscribe flag is part of the URL, and the answer is parsed as a boolean.
            HttpRequest request = new HttpRequest("GET", ApiUrls.getUpdateSavedSearchEmailUrl(id, subscribe));
            request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

            emailAlertTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), callback);
            emailAlertTask.execute();
        } catch (MalformedURLException e) {
            callback.onResult(new Result<Boolean>(e));
        }
    }

    @Override
    public void loadSavedSearch(String id, Callback<SavedSearch> callback) {
    }

    @Override
    public void updateSavedSearch(final User user, String knownId, final AdCriteria criteria, final int knownNotificationType, final Callback<SavedSearch> callback) {
        // Stops alert requests still running from an earlier update before this one starts.
        cancelPendingTasks();

        if (user != null) {
            // With criteria the search is replaced: knownId is deleted, then a new search is
            // stored with knownNotificationType and located by its criteria.
            if (criteria != null) {
                deleteSavedSearch(user, knownId, new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                        if (result.getError() == null) {
                            if (result.getValue() != null && result.getValue()) {
                                // The replacement keeps the requested alerts, which go out as
                                // flags of the store request.
                                createSavedSearch(user, criteria, knownNotificationType, callback);
                            } else {
                                // The server does not know knownId: nothing is replaced.
                                callback.onResult(new Result<SavedSearch>((SavedSearch) null));
                            }
                        } else {
                            callback.onResult(new Result<SavedSearch>(result.getError()));
                        }
                    }
                });
            } else {
                // Without criteria only the alerts change: the search is re-read by id and
                // NotificationSyncCallback moves its bits towards knownNotificationType.
                findSavedSearch(user, knownId, new NotificationSyncCallback(this, knownNotificationType, user, knownId, callback));
            }
        } else {
            // Without a user the caller gets a null search and no error.
            callback.onResult(new Result<SavedSearch>((SavedSearch) null));
        }
    }

    @Override
    public String toSearchUrl(String id) {
        return null;
    }

    @Override
    public void deleteSavedSearch(User user, String id, Callback<Boolean> callback) {
        // Stops an earlier delete still running.
        cancelDelete();

        if (user != null) {
            try {
                HttpRequest request = new HttpRequest("GET", ApiUrls.getRemoveSavedSearchUrl(id));
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                deleteTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), callback);
                deleteTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<Boolean>(e));
            }
        } else {
            // Without a user the answer is false, with no error and no request.
            callback.onResult(new Result<>(Boolean.FALSE));
        }
    }

    @Override
    public void createSavedSearch(final User user, final AdCriteria criteria, final int notificationType, final Callback<SavedSearch> callback) {
        // No earlier store is cancelled: the log-in merge stores each of the guest's searches and
        // waits for every answer.
        if (user != null) {
            try {
                Map<String, String> parameters = new HashMap<>();

                // Each filter is sent only when present with a non-empty id. Example: a category
                // with id "" and a city with id "12" send only ville_id.
                if (criteria.getCategory() != null && !"".equals(criteria.getCategory().getId())) {
                    parameters.put("type_bien_id", criteria.getCategory().getId());
                }

                if (criteria.getCountry() != null && !"".equals(criteria.getCountry().getId())) {
                    parameters.put("pays_id", criteria.getCountry().getId());
                }

                if (criteria.getRegion() != null && !"".equals(criteria.getRegion().getId())) {
                    parameters.put("region_id", criteria.getRegion().getId());
                }

                if (criteria.getAdministrativeArea() != null && !"".equals(criteria.getAdministrativeArea().getId())) {
                    parameters.put("departement_id", criteria.getAdministrativeArea().getId());
                }

                if (criteria.getCity() != null && !"".equals(criteria.getCity().getId())) {
                    parameters.put("ville_id", criteria.getCity().getId());
                }

                if (criteria.getSpecificity() != null && !"".equals(criteria.getSpecificity().getId())) {
                    parameters.put("specificites_ids", criteria.getSpecificity().getId());
                }

                if (criteria.getPriceRange() != null) {
                    // The price range is sent by its level number, which the parser later resolves
                    // back with getPriceRange.
                    parameters.put("tranche_no", Integer.toString(criteria.getPriceRange().getLevel()));
                }

                if (criteria.getAgencyId() != null && !"".equals(criteria.getAgencyId())) {
                    parameters.put("agence_id", criteria.getAgencyId());
                }

                // Notification bits become flags: type 3 sends alerte_email=1 and notification=1,
                // type 0 sends neither.
                if ((notificationType & 2) == 2) {
                    parameters.put("alerte_email", "1");
                }

                if ((notificationType & 1) == 1) {
                    parameters.put("notification", "1");
                }

                HttpRequest request = new HttpRequest("GET", ApiUrls.getStoreAdCriteriaUrl(parameters));
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                // The store answer is only a boolean, so on true the stored search is fetched
                // again by matching its criteria in the reloaded list.
                storeTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                        if (result.getError() == null && result.getValue() != null && result.getValue()) {
                            findMatchingSearch(user, criteria, callback);
                        } else {
                            // A false or missing answer without an error becomes a generic
                            // exception, so a failed store always reaches the caller as an error.
                            callback.onResult(new Result<SavedSearch>(result.getError() != null ? result.getError() : new Exception("Saved search not stored")));
                        }
                    }
                });
                storeTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<SavedSearch>(e));
            }
        } else {
            callback.onResult(new Result<SavedSearch>((SavedSearch) null));
        }
    }

    @Override
    public void loadSavedSearches(User user, Callback<List<SavedSearch>> callback) {
        // No earlier load is cancelled: the menu's count and the lists load at the same time, and
        // each waits for its answer.
        if (user != null) {
            try {
                HttpRequest request = new HttpRequest("GET", ApiUrls.getSavedSearchesUrl());
                request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

                // The parser yields an empty list, not null, when the body is not a JSON array.
                fetchTask = new ParsedHttpTask<List<SavedSearch>>(request, SavedSearchParser.getInstance(), callback);
                fetchTask.execute();
            } catch (MalformedURLException e) {
                callback.onResult(new Result<List<SavedSearch>>(e));
            }
        } else {
            // Without a user the list is empty, with no request and no error.
            callback.onResult(new Result<List<SavedSearch>>(new ArrayList<SavedSearch>()));
        }
    }

    @Override
    public void setPushAlert(User user, String id, boolean subscribe, Callback<Boolean> callback) {
        // Same flow as setEmailAlert, against the push notification endpoint.
        cancelPushAlert();

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getUpdateSavedSearchNotificationUrl(id, subscribe));
            request.setAuthenticator(new BasicAuth(user.getEmail(), user.getPassword()));

            pushAlertTask = new ParsedHttpTask<Boolean>(request, BooleanResponseParser.getInstance(), callback);
            pushAlertTask.execute();
        } catch (MalformedURLException e) {
            callback.onResult(new Result<Boolean>(e));
        }
    }

    public void cancelFetch() {
        if (fetchTask != null) {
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

    public void cancelStore() {
        if (storeTask != null) {
            storeTask.cancel(true);
            storeTask = null;
        }
    }

    /**
     * Cancels the push and email alert requests of a notification sync.
     */
    public void cancelPendingTasks() {
        cancelPushAlert();
        cancelEmailAlert();
    }

    /**
     * Picks the first listed search whose criteria equal the given ones, as decided by
     * AdCriteria.equals; with no match the value is null and there is no error.
     */
    public void findMatchingSearch(User user, final AdCriteria criteria, final Callback<SavedSearch> callback) {
        loadSavedSearches(user, new Callback<List<SavedSearch>>() {
            @Override
            public void onResult(Result<List<SavedSearch>> result) {
                if (result.getError() == null) {
                    if (result.getValue() != null) {
                        for (SavedSearch search : result.getValue()) {
                            if (search.getCriteria().equals(criteria)) {
                                callback.onResult(new Result<>(search));
                                return;
                            }
                        }
                    }

                    callback.onResult(new Result<SavedSearch>((SavedSearch) null));
                } else {
                    callback.onResult(new Result<SavedSearch>(result.getError()));
                }
            }
        });
    }
}
