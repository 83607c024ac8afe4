/*
 * Declares loading one agency by id, answered through a Callback.
 */
package app.network.agency;

import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.Agency;

public interface AgencyService {
    public void loadAgency(String id, Callback<Agency> callback);
}
