/*
 * Keeps favourite ads in a single JSON file, implementing FavoriteAdService without a network. The
 * list is read from the file on the first call to any of the three data methods and then kept in
 * memory; every change rewrites the whole file through AdMapper and JsonWriter. The user argument
 * is ignored, so all users share one list, and each method calls its callback before returning.
 */
package app.storage.json;

import app.io.StreamUtils;
import app.json.JsonParser;
import app.json.JsonWriter;
import app.network.ad.FavoriteAdService;
import app.network.callback.Callback;
import app.network.callback.Result;

import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileAdRepository implements FavoriteAdService {
    private File file;
    /**
     * Stays null until the first load; from then on it is the source of truth, and the file is
     * only written from it.
     */
    private List<Ad> ads;

    public FileAdRepository(File file) {
        this.file = file;
    }

    private int indexOfAd(String adId) {
        int result = -1;
        if (ads != null) {
            int count = ads.size();
            for (int i = 0; i < count; i++) {
                if (ads.get(i).getId().equals(adId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A missing or unreadable file leaves an empty list, and entries that fail to map are skipped
     * one by one, so one bad ad does not discard the others.
     */
    private void load() {
        ads = new ArrayList<>();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = StreamUtils.readWithProgress(in, null);
            if (data != null) {
                List<Map<String,Object>> maps = (List<Map<String,Object>>)JsonParser.getInstance().parse(data);
                if (maps != null) {
                    for (Map<String,Object> map : maps) {
                        try {
                            ads.add(AdMapper.getInstance().fromMap(map));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean save() {
        if (ads != null && ads.size() > 0) {
            FileOutputStream out = null;
            try {
                // Opening with append set to false replaces the file contents instead of adding to
                // them.
                out = new FileOutputStream(file, false);
                List<Map<String,Object>> maps = new ArrayList<>();
                for (Ad ad : ads) {
                    maps.add(AdMapper.getInstance().toMap(ad));
                }
                byte[] data = JsonWriter.getInstance().toBytes(maps);
                if (data != null) {
                    StreamUtils.writeWithProgress(out, data, null);
                }
                // Reports true once the list has been converted, including when JsonWriter yields
                // null and nothing is written.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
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
        } else if (file.exists()) {
            // No ads left: drop the storage file instead of writing an empty list
            return file.delete();
        }
        return true;
    }

    @Override
    public void saveAd(User user, Ad ad, Callback<Boolean> callback) {
        if (ads == null) {
            load();
        }
        Result<Boolean> result;
        // An ad whose id is already stored is refused: the callback gets false and the file is not
        // touched.
        if (indexOfAd(ad.getId()) < 0) {
            ads.add(ad);
            result = new Result<>(save());
        } else {
            result = new Result<>(false);
        }
        callback.onResult(result);
    }

    @Override
    public void deleteAd(User user, String adId, Callback<Boolean> callback) {
        if (ads == null) {
            load();
        }
        Result<Boolean> result;
        int index = indexOfAd(adId);
        if (index >= 0) {
            // If save fails, the ad stays removed in memory, so the list and the file can differ
            // until the next successful save.
            ads.remove(index);
            result = new Result<>(save());
        } else {
            result = new Result<>(false);
        }
        callback.onResult(result);
    }

    @Override
    public void loadSavedAds(User user, Callback<List<Ad>> callback) {
        if (ads == null) {
            load();
        }
        // The callback receives the live list rather than a copy, so changes the caller makes to
        // it are carried into later saves.
        Result<List<Ad>> result = new Result<>(ads);
        callback.onResult(result);
    }

    @Override
    public void close() {

    }
}
