/*
 * Builds every server endpoint URL by reading a base string for that endpoint from the
 * application's string resources through FPApplication.instance. To that base it appends an id, a
 * fixed path segment or a query string, then passes the joined text to UrlBuilder.toUrl. toUrl
 * adds an http scheme when the resource has none and throws MalformedURLException when the text
 * cannot be parsed. The methods are static and hold no state, but each one dereferences
 * FPApplication.instance, so the application object must exist before the first call. Ids are
 * appended as given, with no encoding and no separator, so any slash must already end the resource
 * text.
 */
package net.ellazo.endpoints;

import static net.ellazo.endpoints.UrlBuilder.toUrl;

import fr.solnera.android.plf.R;
import fr.solnera.android.plf.application.FPApplication;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Each getter joins one resource with its arguments and returns a new URL, so results are never
 * cached and change if the resource changes.
 */
public class ApiUrls {

    /**
     * Gets the Ad Detail url.
     *
     * @param adId the api ad id
     * @return the Ad detail end point
     */
    public static URL getAdDetailUrl(String adId) throws MalformedURLException {
        // Plain concatenation: with a resource ending in "ads/" and adId "42", the text handed to
        // toUrl is "ads/42".
        return toUrl(FPApplication.instance.getString(R.string.api_get_ad_detail) + adId);
    }

    /**
     * Gets the Agency Detail url.
     *
     * @param agencyId the api agency id
     * @return the Agency detail end point
     */
    public static URL getAgencyDetailUrl(String agencyId) throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_get_agency_detail) + agencyId);
    }

    /**
     * Gets Configuration url.
     *
     * @return the Configuration end point
     */
    public static URL getConfigurationUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_get_configuration));
    }

    /**
     * Gets the Contact Ad url.
     *
     * @param params the parameters to create the query with.
     *
     * @return the Contact Ad end point
     */
    public static URL getContactAdUrl(Map<String, String> params) throws MalformedURLException {
        // params must not be null here, because toQueryString iterates its key set; an empty map
        // adds nothing and leaves the bare endpoint.
        return toUrl(FPApplication.instance.getString(R.string.api_contact_ad) + UrlBuilder.toQueryString(params));
    }

    /**
     * Gets the Favorite Ads url.
     *
     * @return the Favorite Ads end point
     */
    public static URL getFavoriteAdsUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_favorite_ads));
    }

    /**
     * Gets the Forgot Password url.
     *
     * @param email user's login
     * @return the Forgot Password end point
     */
    public static URL getForgotPasswordUrl(String email) throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_forgot_password) + UrlBuilder.toQueryString(Collections.singletonMap("email", email)));
    }

    /**
     * Gets the Highlighted Ads url.
     *
     * @return the Highlighted Ads end point
     */
    public static URL getHighlightedAdsUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_get_highlighted_ads));
    }

    /**
     * Gets the Login url.
     *
     * @return the Login end point
     */
    public static URL getLoginUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_login));
    }


    /**
     * Gets the Related Ads url.
     *
     * @param adId , the api ad id
     * @return the Related Ads end point
     */
    public static URL getRelatedAdsUrl(String adId) throws MalformedURLException {
        // Same shape as the ad detail URL, with its own resource in front of the raw ad id.
        return toUrl(FPApplication.instance.getString(R.string.api_get_related_ads) + adId);
    }

    /**
     * Gets the Remove Favorite Ad url.
     * @return the Remove Favorite Ad end point
     */
    public static URL getRemoveFavoriteAdUrl(String adId) throws MalformedURLException {
        // Removing and storing a favorite use separate resources, each completed by the raw ad id
        // rather than by a query parameter.
        return toUrl(FPApplication.instance.getString(R.string.api_remove_favorite_ad) + adId);
    }

    /**
     * Gets the Remove Saved Search url.
     * @param searchId, the search id of the saved search
     * @return the Remove Saved Search end point
     */
    public static URL getRemoveSavedSearchUrl(String searchId) throws MalformedURLException {
        // The saved search id is appended raw, like the ad ids above.
        return toUrl(FPApplication.instance.getString(R.string.api_remove_saved_search) + searchId);
    }

    /**
     * Gets the Saved Searches url.
     *
     * @return the Saved Searches end point
     */
    public static URL getSavedSearchesUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_saved_searches));
    }

    /**
     * Gets the Search Ads url.
     *
     * @param params the parameters to create the query with.
     *
     * @return the Search Ads end point
     */
    public static URL getSearchAdsUrl(Map<String, String> params) throws MalformedURLException {
        // Unlike the other query-taking getters, this one accepts a null map and then returns the
        // bare search endpoint.
        String queryString = params != null ?  UrlBuilder.toQueryString(params) : "" ;
        return toUrl(FPApplication.instance.getString(R.string.api_search_ads)
                + queryString);
    }

    /**
     * Gets the Store Ad Criteria url.
     *
     * @param params the parameters to create the query with.
     *
     * @return the Store Ad Criteria end point
     */
    public static URL getStoreAdCriteriaUrl(Map<String, String> params) throws MalformedURLException {
        // Parameters follow the iteration order of the caller's map, so a HashMap gives no fixed
        // order between keys.
        return toUrl(FPApplication.instance.getString(R.string.api_store_ad_criteria)
                + UrlBuilder.toQueryString(params));
    }

    /**
     * Gets the Store Favorite Ad url.
     * @param adId the ad id to add to the favorite ads
     * @return the Store Favorite Ad  end point
     */
    public static URL getStoreFavoriteAdUrl(String adId) throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_store_favorite_ad) + adId);
    }

    /**
     * Gets the Subscribe url.
     *
     * @param params , the query parameters
     * @return the Subscribe end point
     */
    public static URL getSubscribeUrl(Map<String, String> params) throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_subscribe) + UrlBuilder.toQueryString(params));
    }

    /**
     * Gets the Unsubscribe url.
     *
     * @return the Unsubscribe end point
     */
    public static URL getUnsubscribeUrl() throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_unsubscribe));
    }

    /**
     * Gets the Update Saved Search email url. (Activates or disables saved search emails)
     *
     * @param searchId the id of the search
     * @param activate whether a saved search email should be activated or not
     * @return the Update Saved Search End point
     */
    public static URL getUpdateSavedSearchEmailUrl(String searchId, boolean activate) throws MalformedURLException {
        // Both saved-search update getters share one resource and differ only in the "email/" or
        // "notification/" segment; id "7" with activate false ends in "email/7/disable".
        return toUrl(FPApplication.instance.getString(R.string.api_update_saved_search)
                + "email/" + searchId + (activate ? "/activate" : "/disable"));
    }

    /**
     * Gets the Update Profile url.
     *
     * @return the Update Profile end point
     */
    public static URL getUpdateProfileUrl(Map<String,String> params) throws MalformedURLException {
        return toUrl(FPApplication.instance.getString(R.string.api_update_profile) + UrlBuilder.toQueryString(params));
    }

    /**
     * Gets the Update Saved Search Notification url. (Activates or disables saved search Notifications)
     *
     * @param searchId the id of the search
     * @param activate whether a saved search should be activated or not
     * @return the Update Saved Search End point
     */
    public static URL getUpdateSavedSearchNotificationUrl(String searchId, boolean activate) throws MalformedURLException {
        // Same layout as the email variant, so "notification/7/activate" when activate is true.
        return toUrl(FPApplication.instance.getString(R.string.api_update_saved_search)
                + "notification/" +searchId + (activate ? "/activate" : "/disable"));
    }

    /**
     * Gets the FCNS release url.
     *
     * @return the FCNS release key URL
     */
    public static URL getFcnsReleaseUrl() throws MalformedURLException {
        // The key parameter is written literally instead of through toQueryString, so it is never
        // encoded and the release URL always carries this one parameter.
        return toUrl(FPApplication.instance.getString(R.string.api_fcns_release) + "?key=YOUR_FCNS_KEY");
    }

    /**
     * Gets the FCNS DKS url for the given id and application release id.
     *
     * @return the FCNS DKS URL
     */
    public static URL getFcnsDksUrl(String id, String applicationReleaseId) throws MalformedURLException {
        // The literal ends in "&" so "_id=" joins directly after the key; id and
        // applicationReleaseId are appended unencoded.
        return toUrl(FPApplication.instance.getString(R.string.api_fcns_dks) + "?key=YOUR_FCNS_KEY&"
                + "_id=" + id
                + "&_applicationReleaseID=" + applicationReleaseId);
    }

    /**
     * Gets the FCNS DKS url with only the key.
     *
     * @return the FCNS DKS URL
     */
    public static URL getFcnsDksKeyUrl() throws MalformedURLException {
        // Same base resource as getFcnsDksUrl, carrying only the key parameter.
        return toUrl(FPApplication.instance.getString(R.string.api_fcns_dks) + "?key=YOUR_FCNS_KEY");
    }
}
