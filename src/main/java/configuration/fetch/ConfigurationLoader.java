/*
 * Fetches the application configuration over HTTP and parses it with ConfigurationParser,
 * delivering the result to the caller's callback. A new load first cancels any pending one, so
 * only one request is tracked at a time.
 */
package configuration.fetch;

import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.configuration.ConfigurationService;

import fr.solnera.android.plf.domains.models.Configuration;

import java.net.MalformedURLException;

import net.ellazo.endpoints.ApiUrls;

public class ConfigurationLoader implements ConfigurationService {
    private ParsedHttpTask<Configuration> task = null;

    @Override
    public void loadConfiguration(final Callback<Configuration> callback) {
        cancelRequest();
        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getConfigurationUrl());
            task = new ParsedHttpTask<Configuration>(request, ConfigurationParser.getInstance(), callback);
            task.execute();
        } catch (MalformedURLException e) {
            // A malformed endpoint URL is reported to the callback as an error result instead of
            // being thrown.
            callback.onResult(new Result<>(e));
        }
    }

    public void reload() {
        cancelRequest();
    }

    public void cancelRequest() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
