/*
 * Builds form-style request bodies and URLs, runs them as ParsedHttpTask instances, and passes
 * each parsed result to the caller's callback. registerRelease saves the server's release id in
 * preferences. saveSearch and deleteSearch read it back, so they carry a release id only after a
 * registration has succeeded. If building a URL throws MalformedURLException, the method ends
 * without calling its callback.
 */
package app.search.net;

import android.content.Context;
import android.util.Log;

import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.json.JsonWriter;
import app.network.ad.SavedSearchResponse;
import app.network.ad.ReleaseIdResponse;
import app.network.callback.Callback;
import app.network.callback.Result;
import app.network.search.SearchService;
import net.ellazo.endpoints.ApiUrls;
import net.ellazo.endpoints.UrlBuilder;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;
import fr.solnera.android.plf.application.data.user.UserManager;
import fr.solnera.android.plf.application.savedsearch.cache.SavedSearchRepository;
import fr.solnera.android.plf.application.util.FPUtils;
import fr.solnera.android.plf.application.util.PreferencesUtils;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Dks;
import fr.solnera.android.plf.domains.models.Release;
import fr.solnera.android.plf.domains.models.SavedSearch;
import fr.solnera.android.plf.domains.models.User;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves and deletes searches, and registers the device release, through HTTP tasks. Each call
 * replaces the matching task field, so only the latest task of each kind is kept.
 */
public class SearchAlertService implements SearchService {

    private ParsedHttpTask<ReleaseIdResponse> releaseTask;
    private ParsedHttpTask<SavedSearchResponse> saveTask;
    private ParsedHttpTask<SavedSearchResponse> deleteTask;

    @Override
    public void saveSearch(SavedSearch search, final Callback<SavedSearchResponse> callback) {
        try {
            // Only URL construction throws MalformedURLException here, and the outer catch handles
            // it.
            HttpRequest request = new HttpRequest("POST", ApiUrls.getFcnsDksKeyUrl());

            Dks dks = new Dks();
            Context context = FPApplication.instance.getApplicationContext();
            // The custom key "name" carries the localized saved-search title, not a name taken
            // from the search itself.
            dks.addOrUpdateCustomKey("name", context.getString(R.string.saved_search_title));
            // This may be null when no release has been registered, and the line below checks for
            // that.
            dks.setApplicationReleaseId(PreferencesUtils.getFcnsReleaseId(context));

            // These are the criteria fields that are set, keyed by server field names. They are
            // turned into one query string and stored as the Dks long value, which is then sent as
            // the single _longValue field of the outer body.
            Map<String, String> longValues = new HashMap<>();
            AdCriteria criteria = search.getCriteria();

            // The agency id is skipped when null or empty; the other criteria are skipped only
            // when null.
            if (criteria.getAgencyId() != null && !criteria.getAgencyId().isEmpty())
                longValues.put("agence_id", criteria.getAgencyId());
            if (criteria.getCategory() != null)
                longValues.put("type_bien_id", criteria.getCategory().getId());
            if (criteria.getCountry() != null)
                longValues.put("pays_id", criteria.getCountry().getId());
            if (criteria.getRegion() != null)
                longValues.put("region_id", criteria.getRegion().getId());
            if (criteria.getCity() != null)
                longValues.put("ville_id", criteria.getCity().getId());
            if (criteria.getAdministrativeArea() != null)
                longValues.put("departement_id", criteria.getAdministrativeArea().getId());
            // The price range is sent by its level number as text, so level 3 becomes "3".
            if (criteria.getPriceRange() != null)
                longValues.put("tranche_no", Integer.toString(criteria.getPriceRange().getLevel()));
            if (criteria.getSpecificity() != null)
                longValues.put("specificites_ids", criteria.getSpecificity().getId());

            dks.setLongValue(UrlBuilder.buildQuery(longValues, true));

            Map<String, String> queryMap = new HashMap<>();
            // Before the device release is registered there is no release id to send.
            if (dks.getApplicationReleaseId() != null)
                queryMap.put("_applicationReleaseID", dks.getApplicationReleaseId());

            try {
                // If serializing the custom key throws or returns null, _customKey is left out and
                // the request still goes ahead.
                byte[] customKey = JsonWriter.getInstance().toBytes(dks.getCustomKey());
                if (customKey != null) {
                    queryMap.put("_customKey", new String(customKey));
                }
            } catch (Exception ex) {
            }

            queryMap.put("_longValue", dks.getLongValue());
            // _uniqueId is always the local search id, while _id is added only when the repository
            // already holds a key for this search.
            queryMap.put("_uniqueId", search.getId());
            String key = SavedSearchRepository.getInstance().getSearchKey(search);
            if (key != null)
                queryMap.put("_id", key);

            // The body is the URL-style query string in the platform's default charset, which is
            // UTF-8 on Android.
            request.setBody(UrlBuilder.buildQuery(queryMap, true).getBytes());
            Log.d("MAP", new String(request.getBody()));

    // The result goes to the caller unchanged, errors included; this wrapper only logs successful
    // values.
    saveTask = new ParsedHttpTask<>(request, new IdResponseParser(), new Callback<SavedSearchResponse>() {
        @Override
        public void onResult(Result<SavedSearchResponse> result) {
            // A response without an id parses to a null value, which is passed on as it is.
            if (result.getError() == null && result.getValue() != null)
                Log.d("DKS", result.getValue().toString());
            callback.onResult(result);
        }
    });
    saveTask.execute();
}
catch(
    MalformedURLException e)

    {
        return;
    }

}

    @Override
    public void deleteSearch(String searchId, final Callback<SavedSearchResponse> callback) {
        try {
            // The URL combines the search id with the stored release id, which is read afresh on
            // each call.
            HttpRequest request = new HttpRequest("DELETE", ApiUrls.getFcnsDksUrl(searchId, PreferencesUtils.getFcnsReleaseId(FPApplication.instance.getApplicationContext())));
            Log.d("MAP", request.getUrl().toString());

            // Deletes use the same id parser as saves, so a response without an id also yields a
            // null value.
            deleteTask = new ParsedHttpTask<>(request, new IdResponseParser(), new Callback<SavedSearchResponse>() {
                @Override
                public void onResult(Result<SavedSearchResponse> result) {
                    if (result.getError() == null && result.getValue() != null)
                        Log.d("DKS", result.getValue().toString());
                    callback.onResult(result);
                }
            });
            deleteTask.execute();
        } catch (MalformedURLException e) {
        }
    }


    /**
     * Registers a release for deviceUri. The id returned is stored as the release id that later
     * saves, deletes and registrations use.
     */
    public void registerRelease(final String deviceUri, final Callback<ReleaseIdResponse> callback) {
        try {
            HttpRequest request = new HttpRequest("POST", ApiUrls.getFcnsReleaseUrl());

            final Context context = FPApplication.instance.getApplicationContext();
            Release release = new Release();
            release.setSandbox(0);
            // Together with the sandbox flag set to 0 above, this fixed app code is sent on every
            // registration.
            release.setAppCode("fcnsPDF");
            release.setDeviceUri(deviceUri);
            release.setVersionWithAppContext(context);

            User user = UserManager.getInstance().getUser();
            if (user != null) {
                // An email goes out only when a user is signed in, and then only after
                // FPUtils.md5, never as the raw address.
                release.setEmail(FPUtils.md5(user.getEmail()));
            }

            // A previously stored id is sent back as _id, and a first registration sends none.
            String id = PreferencesUtils.getFcnsReleaseId(context);
            if (id != null) {
                release.setReleaseId(id);
            }

            release.generateAndSetIdentifier(context);

            Map queryMap = new HashMap<>();
            queryMap.put("_appCode", release.getAppCode());
            queryMap.put("_countryID", release.getCountryId());
            queryMap.put("_deviceModelID", release.getDeviceModelId());
            queryMap.put("_deviceUri", release.getDeviceUri());
            // Email and id are left out when null or empty. The other fields are always put, even
            // when their getters return null.
            if(release.getEmail() != null && !release.getEmail().isEmpty())
                queryMap.put("_email", release.getEmail());
            queryMap.put("_identifier", release.getIdentifier());
            queryMap.put("_languageID", release.getLanguageId());
            queryMap.put("_osRelease", release.getOsRelease());
            queryMap.put("_platform", release.getPlatform());
            // The sandbox value is sent as its string form through concatenation.
            queryMap.put("_sandbox", release.isSandbox() + "");
            if(release.getReleaseId() != null && !release.getReleaseId().isEmpty())
                queryMap.put("_id", release.getReleaseId());
            queryMap.put("_timeZone", release.getTimeZone());
            queryMap.put("_version", release.getVersion());

            request.setBody(UrlBuilder.buildQuery(queryMap, true).getBytes());

            // On success, the returned id overwrites the stored release id before the caller is
            // told, so a save started from the callback already sees it.
            releaseTask = new ParsedHttpTask<>(request, new ReleaseResponseParser(), new Callback<ReleaseIdResponse>() {
                @Override
                public void onResult(Result<ReleaseIdResponse> result) {
                    if (result.getError() == null && result.getValue() != null) {
                        String releaseId = result.getValue().getReleaseId();
                        PreferencesUtils.setFcnsReleaseId(FPApplication.instance.getApplicationContext(), releaseId);
                    }
                    // Unlike the save and delete callbacks, this one may be null.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
            releaseTask.execute();
        } catch (MalformedURLException e) {
            // The callback is not called on this path either.
            e.printStackTrace();
        }
    }
}
