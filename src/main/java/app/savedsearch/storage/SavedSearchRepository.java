/*
 * Keeps saved searches in an in-memory list that is persisted as a JSON array in one file, and
 * keeps bit 1 of each search's notification type in sync with a remote alert service, whose ids
 * are tracked in a SavedDksStore. The constructor loads the file. Each change edits the list,
 * rewrites the whole file with save, and then registers or deletes the remote record. Searches are
 * found either by id or by criteria equality. Callbacks fire at once when no remote call is made,
 * and from inside the remote service's callback otherwise.
 */
package app.savedsearch.storage;

import android.util.Log;

import app.io.StreamUtils;
import app.savedsearch.SavedDksStore;
import app.json.JsonParser;
import app.json.JsonWriter;
import app.search.net.SearchAlertService;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.ad.SavedSearchResponse;
import app.network.ad.SavedSearchService;
import app.network.search.SearchService;

import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.SavedDks;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Basic Saved Search repository that stores saved searches into the given file.
 */
public class SavedSearchRepository implements SavedSearchService {
    /** Loaded searches cache */
    private List<SavedSearch> searches;
    /** File to hold the persisted searches */
    private File file;
    /** Search service used as DKS backend */
    private SearchService dksService;
    /** DKS id storage */
    private SavedDksStore dksStore;

    /**
     * The id-mapping store always sits in the application cache directory, apart from the given
     * file, so the application instance must already exist when this runs.
     */
    public SavedSearchRepository(File saveLocation) {
        this.file = saveLocation;
        this.dksStore = new SavedDksStore(new File(FPApplication.instance.getCacheDir(), "saved_dks.json"));
        load();
    }

    /**
     * Linear scan using AdCriteria.equals; it returns the first match, or -1 when the list is null
     * or nothing matches.
     */
    private int indexOfCriteria(AdCriteria compare) {
        if (searches != null) {
            for (int i = 0, l = searches.size(); i<l; i++) {
                if (searches.get(i).getCriteria().equals(compare)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Compares stored ids against the argument; a null argument matches nothing and gives -1.
     */
    private int indexOfId(String id) {
        if (searches != null) {
            for (int i = 0, l = searches.size(); i<l; i++) {
                if (searches.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        // The list is replaced before reading, so a missing or unreadable file leaves an empty
        // list rather than null.
        searches = new ArrayList<SavedSearch>();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data        = StreamUtils.readWithProgress(in, null);
            if (data != null) {
                List<Map<String, Object>> records = (List<Map<String, Object>>) JsonParser.getInstance().parse(data);
                if (records != null) {
                    for (Map<String, Object> record : records) {
                        // Each record is converted on its own, so one malformed entry is skipped
                        // while the others still load.
                        try {
                            searches.add(SavedSearchMapper.getInstance().toSavedSearch(record));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // This also catches the file not existing yet, as on first use, which simply leaves
            // the list empty.
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file from the list; returns false if writing throws, and otherwise the
     * result of deleting or keeping the file.
     */
    private boolean save() {
        if (searches != null && searches.size() > 0) {
            FileOutputStream out = null;
            try {
                // Opened without append, so the previous contents are truncated and the file holds
                // exactly the current list.
                out = new FileOutputStream(file, false);
                List<Map<String, Object>> mapped = new ArrayList<Map<String, Object>>();
                for (SavedSearch search : searches) {
                    mapped.add(SavedSearchMapper.getInstance().toMap(search));
                }
                byte[] data = JsonWriter.getInstance().toBytes(mapped);
                if (data != null) {
                    StreamUtils.writeWithProgress(out, data, null);
                }
            } catch (Exception e) {
                // The finally block still closes the stream before false is returned.
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } else {
            // An empty list deletes the file instead of writing an empty array, so the next load
            // starts empty; the delete result is returned.
            if (file.exists()) {
                //empty!
                return file.delete();
            } else {
                return true;
            }
        }
    }

    /**
     * A null flag leaves its bit unchanged. For example, type 2 with dksNotification true becomes
     * 3, and then actNotification false turns 3 into 1. The type is set on the object before
     * saving, so the in-memory value changes even if the save fails.
     */
    private void updateNotifications(final SavedSearch search, Boolean dksNotification, Boolean actNotification, final Callback<Boolean> callback) {
        // bit 1: DKS notification, bit 2: ACT notification
        int notification = search.getNotificationType();
        if (dksNotification != null) {
            if (dksNotification) {
                notification |= 1;
            } else {
                notification &= ~1;
            }
        }
        if (actNotification != null) {
            if (actNotification) {
                notification |= 2;
            } else {
                notification &= ~2;
            }
        }
        search.setNotificationType(notification);

        Result<Boolean> result;
        if (save()) {
            // With bit 1 set the search is registered remotely on every call, and the returned
            // remote id is upserted against the local id; the caller gets true even if the remote
            // call fails.
            if ((notification & 1) == 1) {
                //DKS
                getDksService().saveSearch(search, new Callback<SavedSearchResponse>() {
                    @Override
                    public void onResult(Result<SavedSearchResponse> result) {
                        if (result.getError() == null && result.getValue() != null) {
                            Log.d("DKS", "STORED"+result.getValue().getSearchId());
                            dksStore.upsert(result.getValue().getSearchId(), search.getId());
                        }
                        callback.onResult(new Result<Boolean>(true));
                    }
                });
                return;
            }
            //delete DKS record
            SavedDks record = dksStore.findBySearchId(search.getId());
            // With bit 1 clear, a known remote record is deleted, and the local mapping is dropped
            // only when the deletion succeeds.
            if (record != null) {
                getDksService().deleteSearch(record.getDksId(), new Callback<SavedSearchResponse>() {
                    @Override
                    public void onResult(Result<SavedSearchResponse> result) {
                        if (result.getError() == null && result.getValue() != null) {
                            Log.d("DKS", "REMOVED"+result.getValue().getSearchId());
                            dksStore.removeBySearchId(search.getId());
                        }
                        callback.onResult(new Result<Boolean>(true));
                    }
                });
                return;
            }
            // No remote record exists, so success is reported synchronously.
            result = new Result<Boolean>(true);
        } else {
            // A failed save reports an error and makes no remote call.
            result = new Result<Boolean>(new IOException("Cannot save the given saved search"));
        }
        callback.onResult(result);
    }

    /***********************************************************************************************
     * SavedSearchService implementation
     **********************************************************************************************/

    @Override
    public void close() {

    }

    @Override
    public void setEmailAlert(final User user, String id, boolean enabled, final Callback<Boolean> callback) {
        if (searches != null) {
            int index = indexOfId(id);
            if (index >= 0) {
                // Email alerts drive bit 2 only, leaving bit 1 untouched; an unknown id reports
                // false rather than an error.
                updateNotifications(searches.get(index), null, enabled, callback);
                return;
            }
        }
        callback.onResult(new Result<Boolean>(false));
    }

    @Override
    public void setPushAlert(final User user, String id, boolean enabled, final Callback<Boolean> callback) {
        if (searches != null) {
            int index = indexOfId(id);
            if (index >= 0) {
                // Push alerts drive bit 1, which is the bit mirrored to the remote service.
                updateNotifications(searches.get(index), enabled, null, callback);
                return;
            }
        }
        callback.onResult(new Result<Boolean>(false));
    }

    @Override
    public void loadSavedSearches(User user, Callback<List<SavedSearch>> callback) {
        if (searches == null) {
            load();
        }
        // A copy is returned so that callers changing the list cannot alter the cache.
        callback.onResult(new Result<List<SavedSearch>>(new ArrayList<SavedSearch>(searches)));
    }


    @Override
    public void createSavedSearch(final User user, AdCriteria criteria, int notificationType, final Callback<SavedSearch> callback) {
        if (searches == null) {
            load();
        }
        // Equal criteria return the existing search instead of adding a duplicate.
        int index = indexOfCriteria(criteria);
        Result<SavedSearch> result;
        if (index < 0) {
            //does not exist
            String id;
            if (criteria.getId() != null) {
                id = criteria.getId();
            } else {
                // Without a criteria id, a local id is made from the current time in milliseconds.
                id = "SS_L" + System.currentTimeMillis();
            }
            final SavedSearch saved = new SavedSearch(id, criteria);
            saved.setNotificationType(notificationType);
            // Added before saving, so the search stays in memory even when the save below fails.
            searches.add(saved);

            if (save()) {
                //DKS
                if ((notificationType & 1) == 1) {
                    // Bit 1 requests remote registration, and the callback waits for the remote
                    // reply before returning the search.
                    getDksService().saveSearch(saved, new Callback<SavedSearchResponse>() {
                        @Override
                        public void onResult(Result<SavedSearchResponse> result) {
                            if (result.getError() == null && result.getValue() != null) {
                                Log.d("DKS", "STORED"+result.getValue().getSearchId());
                                dksStore.upsert(result.getValue().getSearchId(), saved.getId());
                            }
                            callback.onResult(new Result<SavedSearch>(saved));
                        }
                    });
                    return;
                }
                result = new Result<SavedSearch>(saved);
            } else {
                result = new Result<SavedSearch>(new IOException("Cannot save the given criteria"));
            }
        } else {
            //exists
            SavedSearch saved = searches.get(index);
            //Updates ID if provided
            if (criteria.getId() != null && !criteria.getId().equals(saved.getId())) {
                // The new object takes the id and keeps the criteria and notification type.
                SavedSearch updated = new SavedSearch(criteria.getId(), saved.getCriteria());
                // The replacement keeps the old criteria and notification type and takes only the
                // new id; the save result is not checked here.
                updated.setNotificationType(saved.getNotificationType());

                searches.set(index, updated);
                save();

                //also update DKS store
                SavedDks dks = dksStore.findBySearchId(saved.getId());
                if (dks != null) {
                    // The remote mapping is pointed at the new id so that later lookups by id
                    // still find it.
                    dks.setSavedSearchId(updated.getId());
                    dksStore.save();
                }
                saved = updated;
            }
            result = new Result<SavedSearch>(saved);
        }

        callback.onResult(result);
    }

    @Override
    public void updateSavedSearch(final User user, String id, AdCriteria criteria, int notificationType, final Callback<SavedSearch> callback) {
        // Both matches are looked up against the current list. Example: with A (id a, criteria X)
        // and B (id b, criteria Y), updating id a with criteria Y finds criteriaIndex 1 and
        // idIndex 0, so A is removed and B, keeping id b, is the one updated.
        int idIndex, criteriaIndex = (criteria != null ? indexOfCriteria(criteria) : -1);
        idIndex = indexOfId(id);

        SavedSearch updated = null;
        if (criteriaIndex >= 0) {
            updated = searches.get(criteriaIndex);
            if (criteriaIndex != idIndex && idIndex != -1) {
                searches.remove(idIndex);
            }
        } else if (idIndex >= 0) {
            updated = searches.get(idIndex);
            if (criteria != null) {
                searches.remove(idIndex);
                // The replacement keeps the old id, takes the new criteria, and is appended at the
                // end of the list rather than at its old position.
                updated = new SavedSearch(updated.getId(), criteria);
                searches.add(updated);
            }
        }

        final SavedSearch finalUpdated = updated;

        if (updated != null) {
            // Both flags are passed non-null, so bits 1 and 2 are each set exactly from
            // notificationType.
            updateNotifications(updated,
                (notificationType & 1) == 1,
                (notificationType & 2) == 2,
            new Callback<Boolean>() {
                @Override
                public void onResult(Result<Boolean> result) {
                    if (result.getError() == null) {
                        callback.onResult(new Result<SavedSearch>(finalUpdated));
                    } else {
                        callback.onResult(new Result<SavedSearch>(result.getError()));
                    }
                }
            });
        } else {
            // Neither the criteria nor the id matched any stored search.
            callback.onResult(new Result<SavedSearch>(new NullPointerException("Undefined saved search")));
        }
    }

    @Override
    public void loadSavedSearch(String dksId, Callback<SavedSearch> callback) {
        // Maps a remote id back to its local id and then to the cached search; a missing link at
        // either step gives "Not Found".
        SavedDks dks = dksStore.findByDksId(dksId);
        Result<SavedSearch> result;
        if (dks != null) {
            int index = indexOfId(dks.getSavedSearchId());
            if (index > -1) {
                result = new Result<SavedSearch>(searches.get(index));
            } else {
                result = new Result<SavedSearch>(new Exception("Not Found"));
            }
        } else {
            result = new Result<SavedSearch>(new Exception("Not Found"));
        }
        callback.onResult(result);
    }

    @Override
    public String toSearchUrl(String id) {
        try {
            // With no mapping, findBySearchId returns null and the resulting exception is caught,
            // so null is returned; otherwise this is the remote id.
            return dksStore.findBySearchId(id).getDksId();
        } catch (Exception e) {
            return null;
        }
    }

    public SearchService getDksService() {
        // The remote service is created lazily on its first use.
        if (dksService == null) {
            dksService = new SearchAlertService();
        }
        return dksService;
    }

    @Override
    public void deleteSavedSearch(final User user, final String id, final Callback<Boolean> callback) {
        if (searches != null) {
            int index = indexOfId(id);
            if (index >= 0) {
                // Removed and saved first; a remote deletion follows only when a mapping exists,
                // and an unknown id reports false.
                searches.remove(index);
                Result<Boolean> result;
                if (save()) {
                    //DKS
                    SavedDks dks = dksStore.findBySearchId(id);
                    if (dks != null) {
                        getDksService().deleteSearch(dks.getDksId(), new Callback<SavedSearchResponse>() {
                            @Override
                            public void onResult(Result<SavedSearchResponse> result) {
                                if (result.getError() == null && result.getValue() != null) {
                                    Log.d("DKS", "REMOVED"+result.getValue().toString());
                                    dksStore.removeBySearchId(id);
                                }
                                callback.onResult(new Result<Boolean>(true));
                            }
                        });
                        return;
                    }
                    result = new Result<Boolean>(true);
                } else {
                    result = new Result<Boolean>(new IOException("Cannot save the given saved search"));
                }
                callback.onResult(result);
                return;
            }
        }
        callback.onResult(new Result<Boolean>(false));
    }



}
