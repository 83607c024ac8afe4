package app.savedsearch;

import app.io.StreamUtils;
import app.json.JsonParser;
import app.json.JsonWriter;

import fr.solnera.android.plf.domains.models.SavedDks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permet de créer un système de correspondance entre une recherche enregistrée
 * (SavedSearch) et un DksId. Les correspondances sont conservées dans un fichier cache.
 *
 */
public class SavedDksStore {

    private File file;
    /**
     * One SavedDks per mapping, held in memory. save() rewrites the whole list to the file.
     */
    private List<SavedDks> entries;

    /**
     * Constructeur public d'un SavedDksStore
     * @param file Le fichier cache que l'on veut utiliser pour loader.
     */
    public SavedDksStore(File file) {
        this.file = file;
        // load() sets entries to a new list before reading, so entries is non-null after
        // construction even if the file is missing or unreadable.
        load();
    }

    /**
     * Permet de retouner l'index d'un searchId donné
     * @param id Le searchId que l'on veut rechercher
     * @return L'index de l'id dans la boucle entries
     */
    private int indexOfSearchId(String id) {
        if (entries != null) {
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                // A null id never matches, and the first matching entry wins.
                if (entries.get(i).getSavedSearchId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Permet de retouner l'index d'un DksId donné
     * @param id Le DksId que l'on veut rechercher
     * @return L'index de l'id dans la boucle entries
     */
    private int indexOfDksId(String id) {
        if (entries != null) {
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                if (entries.get(i).getDksId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Permet de lire le file cache de façon 'from scratch'
     */
    private void load() {
        // Starting from an empty list means a missing file or bad JSON leaves an empty store
        // rather than stale entries.
        entries = new ArrayList<>();
        try (FileInputStream is = new FileInputStream(this.file)) {
            byte[] data = StreamUtils.readWithProgress(is, null);
            if (data != null) {
                //noinspection unchecked
                List<Map<String, Object>> jsonEntries = (List<Map<String, Object>>) JsonParser.getInstance().parse(data);
                if (jsonEntries != null) {
                    for (Map<String, Object> e : jsonEntries) {
                        try {
                            String dksId = (String) e.get("dks_id");
                            String searchId = (String) e.get("search_id");
                            // Entries without both keys are dropped. A non-string value throws
                            // inside the per-entry catch, so the other entries still load.
                            if (dksId != null && searchId != null) {
                                entries.add(new SavedDks(dksId, searchId));
                            }
                        } catch (Exception eParse) {
                            eParse.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Permet de retouner le SavedDks donné le searchId relatif
     * @param searchId Le searchId que l'on veut rechercher
     * @return L'objet SavedDks correspondant
     */
    public SavedDks findBySearchId(String searchId) {
        if (entries != null) {
            int i = indexOfSearchId(searchId);
            if (i >= 0) return entries.get(i);
        }
        return null;
    }

    /**
     * Permet de retouner le SavedDks donné le DksId relatif
     * @param dksId Le DksId que l'on veut rechercher
     * @return L'objet SavedDks correspondant
     */
    public SavedDks findByDksId(String dksId) {
        if (entries != null) {
            int i = indexOfDksId(dksId);
            if (i >= 0) return entries.get(i);
        }
        return null;
    }

    /**
     * Retire la connexion entre un objet dks et un searchId
     * @param searchId Le searchId avec lequel on veut retirer la connexion
     * @return Un bool attestant du succès de la manipulation
     */
    public boolean removeBySearchId(String searchId) {
        if (entries == null) load();

        int i = indexOfSearchId(searchId);
        if (i >= 0) {
            entries.remove(i);
            return save();
        }
        return false;
    }

    /**
     * Permet de sauvegarder les modifications dans le fichier cache
     * @return Un bool attestant du succès de la manipulation
     */
    public boolean save() {
        // An empty list is never written as "[]". The file is deleted instead, and a file that is
        // already absent counts as success.
        if (entries != null && entries.size() > 0) {
            FileOutputStream os = null;
            try {
                // Opened with append false, so each save truncates the file and rewrites every
                // entry.
                os = new FileOutputStream(file, false);
                List<Map<String, String>> mapList = new ArrayList<>();
                for (SavedDks s : entries) {
                    Map<String, String> map = new HashMap<>();
                    map.put("dks_id", s.getDksId());
                    map.put("search_id", s.getSavedSearchId());
                    mapList.add(map);
                }
                byte[] buffer = JsonWriter.getInstance().toBytes(mapList);
                if (buffer != null)
                    StreamUtils.writeWithProgress(os, buffer, null);
            } catch (Exception ex) {
                // A failed write returns false, and the finally block still closes the stream.
                return false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException exIO) {
                        exIO.printStackTrace();
                    }
                }
            }
            return true;
        } else {
            return !file.exists() || file.delete();
        }
    }

    /**
     * Permet de mettre à jour une connexion entre un searchId et un DksId donné
     * @param dksId La clé que l'on veut utiliser
     * @param searchId La clé que l'on veut utiliser
     * @return Un bool attestant du succès du save
     */
    public boolean upsert(String dksId, String searchId) {
        if (entries == null) load();
        // The dksId is matched first. With (d1,s1) stored, upsert(d1,s2) gives (d1,s2) and
        // upsert(d2,s1) gives (d2,s1). Anything else appends a new entry.
        int i = indexOfDksId(dksId);
        if (i < 0) {
            i = indexOfSearchId(searchId);
            if (i < 0) {
                SavedDks entry = new SavedDks(dksId, searchId);
                entries.add(entry);
            } else {
                SavedDks entry = entries.get(i);
                entry.setDksId(dksId);
            }
        } else {
            SavedDks entry = entries.get(i);
            entry.setSavedSearchId(searchId);
        }
        // Every call persists the full list, even when nothing changed.
        return save();
    }
}
