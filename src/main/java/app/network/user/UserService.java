/*
 * Declares account operations: login by email and password, password reset, user creation, profile
 * update and disabling, each answered through a Callback; close ends use of the service.
 */
package app.network.user;

import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.Profile;
import fr.solnera.android.plf.domains.models.User;

public interface UserService {

    public void login(String email, String password, Callback<User> callback);

    public void resetPassword(String email, Callback<Boolean> callback);

    public void createUser(User user, Callback<Boolean> callback);

    public void updateProfile(User user, Profile profile, Callback<User> callback);

    public void disableUser(User user, Callback<Boolean> callback);

    public void close();

}
