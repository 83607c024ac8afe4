/*
 * Keeps the signed-in user in a lazily created singleton and stores it as user.json in the
 * application's cache directory. The constructor reads that file once, so the user outlives a
 * restart. setUser writes or deletes the file, and only when that succeeds does it tell registered
 * listeners about a login (null to non-null) or a logout (non-null to null). Swapping one user for
 * another notifies no one.
 */
package fr.solnera.android.plf.application.data.user;

import app.io.StreamUtils;
import app.json.JsonParser;
import app.json.JsonWriter;
import app.mapper.UserMapper;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.domains.models.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserManager {

	/**
	 * Created on the first addListener call. It is a HashSet, so adding the same listener twice
	 * registers it only once.
	 */
	private Set<UserListener> listeners;
	private static UserManager instance;
	private User user;

	private UserManager() {
		loadUser();
	}
	
	private File getCacheDir() {
        return FPApplication.instance.getCacheDir();
    }

	/**
	 * Synchronized so that concurrent first calls build one instance and read user.json only once.
	 */
	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}

		return instance;
	}
	
	private void notifyUserLoggedIn(User user) {
		if (listeners != null) {
			for (UserListener listener : listeners) {
				listener.onUserLoggedIn(user);
			}			
		}
	}
	
	private void notifyUserLoggedOut(User user) {
		if (listeners != null) {
			for (UserListener listener : listeners) {
				listener.onUserLoggedOut(user);
			}			
		}		
	}
	
	/**
	 * Any failure, including a missing file, is caught and leaves user null, which reads as logged
	 * out.
	 */
	private void loadUser() {
        user = null;

        File cacheFile = new File(getCacheDir(), "user.json");

        try (FileInputStream fis = new FileInputStream(cacheFile)) {
            byte[] bytes = StreamUtils.readWithProgress(fis, null);
            if (bytes != null) {
                Object json = JsonParser.getInstance().parse(bytes);
                if (json != null) {
                    Map<String, Object> map = (Map<String, Object>) json;
                    user = UserMapper.getInstance().fromMap(map);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Returns false when the write fails or the stale file cannot be deleted. A null user with no
	 * file on disk counts as success.
	 */
	private boolean saveUser() {
        boolean ret = true;

        File cacheFile = new File(getCacheDir(), "user.json");

        if (user != null) {

            try {
                FileOutputStream fos = new FileOutputStream(cacheFile, false);
                Map<String, Object> map = UserMapper.getInstance().toMap(user);
                byte[] bytes = JsonWriter.getInstance().toBytes(map);
                if (bytes != null) {
                    StreamUtils.writeWithProgress(fos, bytes, null);
                }
                fos.close();
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }
        else if (cacheFile.exists()) {
            ret = cacheFile.delete();
        }

        return ret;
    }

	public void addListener(UserListener listener) {
		if (listeners == null) {
			listeners = new HashSet<>();
		}
		listeners.add(listener);
	}
	
	public User getUser() {
		return user;
	}
	
	public void removeListener(UserListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * The field changes even when saving fails, but listeners then hear nothing. Example: null
	 * then A notifies a login with A; A then null notifies a logout with A, the previous user.
	 */
	public void setUser(User user) {
        User previousUser = this.user;
        this.user = user;

        if (saveUser()) {
            if (previousUser == null && this.user != null) {
                notifyUserLoggedIn(user);
            }
            else if (previousUser != null && this.user == null) {
                notifyUserLoggedOut(previousUser);
            }
        }
	}
}
