/*
 * Callback for the end of a configuration load; receives the load's error.
 */
package fr.solnera.android.plf.application.configuration;

public interface ConfigurationListener {

    void onConfigurationLoaded(Exception error);

}
