/*
 * Callback through which a login dialog hands back the connected user, together with the ad
 * criteria it was opened with.
 */
package fr.solnera.android.plf.application.account;

import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.User;

public interface ConnectionListener {
    void onUserConnected(User user, AdCriteria criteria);
}
