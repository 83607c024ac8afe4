/*
 * Holds one app-wide configuration and loads it through a ConfigurationLoader that is created on
 * first use. loadConfiguration stores a single listener, and the load callback saves the result,
 * notifies that listener with the error and then forgets it. cancel drops the listener before
 * calling reload on the loader, so a load already under way still stores its result but notifies
 * no one.
 */
package fr.solnera.android.plf.application.configuration;

import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.configuration.ConfigurationService;
import configuration.fetch.ConfigurationLoader;

import fr.solnera.android.plf.domains.models.Configuration;

public class ConfigManager {

    private static ConfigManager instance;
    private ConfigurationListener listener;
    private Configuration configuration;
    private ConfigurationLoader loader;

    private ConfigManager() {

    }

    public static ConfigManager getInstance() {

        if (instance == null) {

            instance = new ConfigManager();

        }

        return instance;

    }

    public void cancel() {

        // Does nothing until getLoader has created a loader.
        if (loader != null) {

            listener = null;
            loader.reload();

        }

    }

    public Configuration getConfiguration() {

        return configuration;

    }

    public ConfigurationService getLoader() {

        if (loader == null) {

            loader = new ConfigurationLoader();

        }

        return loader;

    }

    /**
     * The listener lives in a shared field. A second call made before the first result arrives
     * replaces it, so the first result to come back notifies and clears the newer listener.
     */
    public void loadConfiguration(ConfigurationListener listener) {

        this.listener = listener;

        getLoader().loadConfiguration(new Callback<Configuration>() {

            @Override
            public void onResult(Result<Configuration> result) {

                // A failed or empty result keeps the previous configuration, which stays null
                // until a load succeeds. The listener still runs and gets null whenever the result
                // carries no error.
                if (result.getError() == null && result.getValue() != null) {

                    configuration = result.getValue();

                }

                if (ConfigManager.this.listener != null) {

                    ConfigManager.this.listener.onConfigurationLoaded(result.getError());

                }

                ConfigManager.this.listener = null;

            }

        });

    }

}
