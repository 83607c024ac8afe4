package fr.solnera.android.plf.application.savedsearch.cache;

import app.alerts.remote.SavedSearchLoader;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.SavedSearchService;

import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.data.user.UserListener;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ATTENTION!!! POUR LES FONCTIONS RETOURNANT UN BOOLEAN: SUCCESS == TRUE
 */
public class SavedSearchRepository implements UserListener {

    private static SavedSearchRepository instance;
    SavedSearchService localStore;
    SavedSearchService remoteStore;
    private File cacheFile;

   /**
    * Searches in localStore live in saved_search.json under the app cache dir. Registering as a
    * user listener here is what makes onUserLoggedIn start the login sync.
    */
   private SavedSearchRepository() {
        cacheFile = new File(FPApplication.instance.getCacheDir(), "saved_search.json");
        localStore = new app.savedsearch.storage.SavedSearchRepository(cacheFile);
        remoteStore = new SavedSearchLoader();
        UserManager.getInstance().addListener(this);
    }

    /**
     * Built lazily on the first call; later calls return the same instance and register no second
     * listener.
     */
    public static SavedSearchRepository getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new SavedSearchRepository();
            return instance;
        }
    }

    /**
     * Removes only the first element whose criteria equals the source's criteria. Elements with
     * null criteria never match, and a null list or source does nothing. The break keeps the index
     * loop valid after a removal.
     */
    final void removeMatching(List<SavedSearch> list, SavedSearch source) {
        SavedSearch element;
        if (list != null && source != null) {
            int listSize = list.size();

            for (int index = 0; index < listSize; index++) {
                element = list.get(index);
                if (element.getCriteria() != null && element.getCriteria().equals(source.getCriteria())) {
                    list.remove(index);
                    break;
                }
            }
        }
    }

    /**
     * Deletes each element from localStore and reports true once every delete has answered,
     * whatever each one returned. A null or empty list reports true at once. With 3 elements, the
     * callback fires on the third answer.
     */
    final void deleteSearches(final User user, final List<SavedSearch> elements, final Callback<Boolean> callback) {
        if (elements != null && !elements.isEmpty()) {
            final AtomicInteger remaining = new AtomicInteger(elements.size());

            for (SavedSearch element : elements) {
                localStore.deleteSavedSearch(user, element.getId(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                        if (remaining.decrementAndGet() == 0 && callback != null) {
                            callback.onResult(new Result<Boolean>(true));
                        }
                    }
                });

            }
        } else if (callback != null) {
            callback.onResult(new Result<Boolean>(true));
        }
    }

    // Syncs the searches of remoteStore into localStore before loading them
    final void loadSearches(final User user, final Callback<List<SavedSearch>> callback) {

        remoteStore.loadSavedSearches(user, new RemoteSyncCallback(this, callback, user));

    }

    // Pushes every search of localStore to remoteStore, then syncs both
    @Override
    public void onUserLoggedIn(User user) {
        localStore.loadSavedSearches(user, new UploadSearchesCallback(this, user));
    }

    /**
     * Logging out changes neither store.
     */
    @Override
    public void onUserLoggedOut(User user) {
    }

    /**
     * Closes both stores; the instance and its listener registration stay as they are.
     */
    public void clearAll() {
        localStore.close();
        remoteStore.close();
    }

    public String getSearchKey(SavedSearch search) {
        return localStore.toSearchUrl(search.getId());
    }

    /**
     * Answers with the first loaded search whose criteria equals the given criteria; searches with
     * null criteria never match. When none does, the answer is a null value with no error. A load
     * error is passed on unchanged.
     */
    public void findByCriteria(final AdCriteria criteria, final Callback<SavedSearch> callback) {
        loadAll(new Callback<List<SavedSearch>>() {
            @Override
            public void onResult(Result<List<SavedSearch>> result) {
                if (result.getError() == null && result.getValue() != null) {
                    SavedSearch found = null;
                    for (SavedSearch search : result.getValue()) {
                        if (search.getCriteria() != null && search.getCriteria().equals(criteria)) {
                            found = search;
                            break;
                        }
                    }
                    callback.onResult(new Result<SavedSearch>(found));
                } else {
                    callback.onResult(new Result<SavedSearch>(result.getError()));
                }
            }
        });
    }

    public void getById(String id, Callback<SavedSearch> callback) {
        localStore.loadSavedSearch(id, callback);
    }

    /**
     * With a user, the load goes through the remoteStore-to-localStore sync. Without one, it reads
     * localStore alone with a null user.
     */
    public void loadAll(Callback<List<SavedSearch>> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            loadSearches(user, callback);

        } else {
            localStore.loadSavedSearches(user, callback);
        }

    }

    /**
     * With a user, remoteStore is asked first, and localStore only once remoteStore returns true
     * with no error. Any other remoteStore answer goes to the callback, and localStore is left as
     * it was. saveSearch, updateEmailAlert, updatePushAlert and updateSearch follow the same order.
     */
    public void deleteById(final String id, final Callback<Boolean> callback) {

        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.deleteSavedSearch(user, id, new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    if (result.getError() == null && result.getValue() != null && result.getValue()) {
                        localStore.deleteSavedSearch(user, id, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.deleteSavedSearch(user, id, callback);
        }
    }

    // Deletes every search stored without a user
    public void purgeOrphans() {
        // Loads with a null user and deletes everything it gets; the outcome is dropped. A null
        // list counts as empty in deleteSearches.
        localStore.loadSavedSearches(null, new Callback<List<SavedSearch>>() {
            @Override
            public void onResult(Result<List<SavedSearch>> result) {
                List<SavedSearch> resultList = result.getValue();
                deleteSearches(null, resultList, new Callback<Boolean>() {
                    @Override
                    public void onResult(Result<Boolean> result) {
                    }
                });
            }
        });
    }

    public void saveSearch(final AdCriteria criteria, final int mode, final Callback<SavedSearch> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.createSavedSearch(user, criteria, mode, new Callback<SavedSearch>() {
                @Override
                public void onResult(Result<SavedSearch> result) {
                    // Success here means no error and a non-null search.
                    if (result.getError() == null && result.getValue() != null) {
                        // The file store keeps the search under the server's id.
                        criteria.setId(result.getValue().getId());
                        localStore.createSavedSearch(user, criteria, mode, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.createSavedSearch(user, criteria, mode, callback);
        }
    }

    public void updateEmailAlert(final String id, final boolean active, final Callback<Boolean> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.setEmailAlert(user, id, active, new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    if (result.getError() == null && result.getValue() != null && result.getValue()) {
                        localStore.setEmailAlert(user, id, active, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.setEmailAlert(user, id, active, callback);
        }
    }

    public void updatePushAlert(final String id, final boolean active, final Callback<Boolean> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.setPushAlert(user, id, active, new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    if (result.getError() == null && result.getValue() != null && result.getValue()) {
                        localStore.setPushAlert(user, id, active, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            localStore.setPushAlert(user, id, active, callback);
        }
    }

    public void updateSearch(final String id, final AdCriteria criteria, final int mode, final Callback<SavedSearch> callback) {
        final User user = UserManager.getInstance().getUser();
        if (user != null) {
            remoteStore.updateSavedSearch(user, id, criteria, mode, new Callback<SavedSearch>() {
                @Override
                public void onResult(Result<SavedSearch> result) {
                    if (result.getError() == null && result.getValue() != null) {
                        localStore.updateSavedSearch(user, id, criteria, mode, callback);
                    } else {
                        callback.onResult(result);
                    }
                }
            });

        } else {
            localStore.updateSavedSearch(user, id, criteria, mode, callback);
        }

    }

}
