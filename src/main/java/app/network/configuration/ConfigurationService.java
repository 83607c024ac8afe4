/*
 * Declares loading the app Configuration, delivered through a Callback.
 */
package app.network.configuration;

import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.Configuration;

public interface ConfigurationService {
    public void loadConfiguration(Callback<Configuration> callback);
}
