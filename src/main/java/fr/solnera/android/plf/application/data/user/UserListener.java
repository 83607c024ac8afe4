/*
 * Callbacks fired when the stored user goes from absent to present, or back.
 */
package fr.solnera.android.plf.application.data.user;

import fr.solnera.android.plf.domains.models.User;

public interface UserListener {
    void onUserLoggedIn(User user);
    void onUserLoggedOut(User user);
}
