/*
 * Fetches one agency's detail over HTTP and hands the response body to AgencyParser, with the
 * outcome delivered to the caller's callback. Only one request is tracked at a time, because each
 * load first cancels the previous one.
 */
package agency.fetch;

import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.agency.AgencyService;
import app.network.callback.Callback;

import fr.solnera.android.plf.domains.models.Agency;

import java.net.MalformedURLException;

import net.ellazo.endpoints.ApiUrls;

public class AgencyLoader implements AgencyService {
    private ParsedHttpTask<Agency> task = null;

    @Override
    public void loadAgency(final String agencyId, final Callback<Agency> callback) {
        cancelRequest();
        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getAgencyDetailUrl(agencyId));
            task = new ParsedHttpTask<Agency>(request, AgencyParser.getInstance(), callback);
            task.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void cancelRequest() {
        // Clearing the field after cancelling keeps a later call from cancelling the same task
        // again.
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
