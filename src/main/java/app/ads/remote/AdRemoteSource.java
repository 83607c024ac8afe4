package app.ads.remote;

import agency.fetch.AgencyLoader;
import app.http.HttpRequest;
import app.http.ParsedHttpTask;
import app.network.ad.AdDetailResponse;
import app.network.ad.AdService;
import app.network.ad.AdsResponse;
import app.network.ad.ContactAdData;
import app.network.agency.AgencyService;
import app.network.callback.Callback;
import app.network.callback.Pagination;
import app.network.callback.Result;
import net.ellazo.endpoints.ApiUrls;

import fr.solnera.android.plf.domains.models.Ad;
import fr.solnera.android.plf.domains.models.AdCriteria;
import fr.solnera.android.plf.domains.models.Agency;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A repository class to load or send data related to {@link Ad}
 */
public class AdRemoteSource implements AdService {

    /**
     * Running task to load a ad
     */
    private ParsedHttpTask<Ad> adTask;

    /**
     * Running task to load the related ad
     */
    private ParsedHttpTask<List<Ad>> relatedTask;

    /**
     * Agency loader
     */
    private AgencyService agencyRepository;

    /**
     * Cancel the currently running task to load a ad
     */
    private void cancelAdTask() {
        if (adTask != null) {
            // The field is cleared so a later cancel, or a new load, does not act on a finished
            // task.
            adTask.cancel(true);
            adTask = null;
        }
    }

    /**
     * Cancel the currently running task to load related ad
     */
    private void cancelRelatedTask() {
        if (relatedTask != null) {
            relatedTask.cancel(true);
            relatedTask = null;
        }
    }

    /**
     * Returns the combined result for ad and related ads
     * @param results Result for ad and related ads
     * @param callback Callback from {@link #loadAdDetail(String, Callback)}
     */
    private void combineAdResults(Map<String, Object> results, Callback<AdDetailResponse> callback) {
        // Runs only after both callbacks have stored their entry, so both keys are present. The
        // keys must match those written in loadAdDetail.
        @SuppressWarnings("unchecked")
        Result<Ad> ad = (Result<Ad>)results.get("ad");

        @SuppressWarnings("unchecked")
        Result<List<Ad>> relatedAds = (Result<List<Ad>>)results.get("related_ads");
        // The ad error takes precedence. A failed related-ads request fails the whole detail even
        // when the ad itself loaded.
        if (ad.getError() != null) {
            callback.onResult(new Result<>(ad.getError()));
        } else if (relatedAds.getError() != null) {
            callback.onResult(new Result<>(relatedAds.getError()));
        } else {
            if (ad.getValue() != null) {
                // A missing related list becomes an empty list, so AdDetailResponse always gets a
                // non-null list.
                List<Ad> related = relatedAds.getValue() != null ?
                                        relatedAds.getValue() : new ArrayList<Ad>();
                AdDetailResponse data = new AdDetailResponse(ad.getValue(), related);
                callback.onResult(new Result<>(data));
            } else {
                // A null ad, such as from a non-object JSON root, is reported as an error rather
                // than passed on.
                callback.onResult(new Result<AdDetailResponse>(new NullPointerException(
                    "No ad received"
                )));
            }
        }
    }

    /**
     * Load the ad with given id
     * @param adId Id of the ad to load
     * @param callback Callback to receive the result
     */
    private void loadAd(String adId, final Callback<Ad> callback) {
        // Only one ad task runs at a time; starting a load cancels the previous one.
        cancelAdTask();

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getAdDetailUrl(adId));
            // The id doubles as the parser's reference, so it fills "ref" when the response omits
            // it.
            adTask = new ParsedHttpTask<>(request, new AdParser(adId), new Callback<Ad>() {
                @Override
                public void onResult(final Result<Ad> result) {
                    if (result.getError() == null) {
                        final Ad ad = result.getValue();
                        // A second request for the agency is made only for a parsed ad with a
                        // non-empty agency id; otherwise the result goes straight to the caller.
                        if (ad != null && !"".equals(ad.getAgency().getId())) {
                            // The agency loader is created on first need and reused afterwards.
                            if (agencyRepository == null) {
                                agencyRepository = new AgencyLoader();
                            }

                            agencyRepository.loadAgency(ad.getAgency().getId(),
                                                        new Callback<Agency>() {
                                    @Override
                                    public void onResult(Result<Agency> agencyResult) {
                                        if (agencyResult.getError() == null) {
                                            // If the agency request fails, the ad keeps the agency
                                            // it was parsed with. The agency error is not passed
                                            // on and the ad result is still delivered.
                                            ad.setAgency(agencyResult.getValue());
                                        }
                                        callback.onResult(result);
                                    }
                                });
                            // The agency callback delivers the result. Returning here keeps the
                            // caller from being called twice.
                            return;
                        }
                    }
                    callback.onResult(result);
                }
            });
            adTask.execute();
        } catch (MalformedURLException exception) {
            // The failure is delivered through the callback. This still counts down the pending
            // requests in loadAdDetail.
            callback.onResult(new Result<Ad>(exception));
        }
    }

    /**
     * Load the related ads of ad with specified id
     * @param adId Id of the {@link Ad} to load the related ones
     * @param callback Callback to receive the result
     */
    private void loadRelatedAds(String adId, final Callback<List<Ad>> callback) {
        // Only one related-ads task runs at a time; starting a load cancels the previous one.
        cancelRelatedTask();

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getRelatedAdsUrl(adId));
            relatedTask = new ParsedHttpTask<>(request, SimilarAdsParser.getInstance(), callback);
            relatedTask.execute();
        } catch (MalformedURLException exception) {
            // The failure is delivered through the callback, not thrown.
            callback.onResult(new Result<List<Ad>>(exception));
        }
    }

    /**
     * Load the detail of the {@link Ad}
     * @param adId Id of the ad to load its detail
     * @param callback Callback to receive the ad detail
     */
    @Override
    public void loadAdDetail(String adId, final Callback<AdDetailResponse> callback) {
        // Both tasks are cancelled first, so a new detail load replaces any one in progress.
        cancelAdAndRelated();

        // One count per request. Only the callback that brings the count to zero combines the
        // results, so the caller is called once whichever request finishes last.
        final AtomicInteger remainingRequests = new AtomicInteger(2);
        // Holds the "ad" and "related_ads" results until both requests have answered.
        final Map<String, Object> results = new HashMap<>();

        loadAd(adId, new Callback<Ad>() {
            @Override
            public void onResult(Result<Ad> result) {
                results.put("ad", result);
                if (remainingRequests.decrementAndGet() == 0) {
                    combineAdResults(results, callback);
                }
            }
        });

        loadRelatedAds(adId, new Callback<List<Ad>>() {
            @Override
            public void onResult(Result<List<Ad>> result) {
                results.put("related_ads", result);
                if (remainingRequests.decrementAndGet() == 0) {
                    combineAdResults(results, callback);
                }
            }
        });
    }

    /**
     * Running task to load the search result
     */
    private ParsedHttpTask<AdsResponse> searchTask;

    /**
     * Cancel the currently running task loading the search result
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Search for advertisements using a given criteria, with an optional pagination
     *
     * @param criteria {@link AdCriteria}
     * @param pagination {@link Pagination}
     * @param callback Callback to receive the result
     */
    @Override
    public void searchAds(
                        AdCriteria criteria,
                        Pagination pagination,
                        Callback<AdsResponse> callback) {
        // Only one search task runs at a time; a new search cancels the previous one.
        cancelSearch();

        Map<String, String> params = new HashMap<>();
        // A null or empty agency id adds no agency filter.
        if (criteria.getAgencyId() != null && !"".equals(criteria.getAgencyId())) {
            params.put("agence_id", criteria.getAgencyId());
        }
        if (criteria.getCategory() != null) {
            params.put("type_bien_id", criteria.getCategory().getId());
        }
        if (criteria.getCountry() != null) {
            params.put("pays_id", criteria.getCountry().getId());
        }
        if (criteria.getRegion() != null) {
            params.put("region_id", criteria.getRegion().getId());
        }
        if (criteria.getCity() != null) {
            params.put("ville_id", criteria.getCity().getId());
        }
        if (criteria.getAdministrativeArea() != null) {
            params.put("departement_id", criteria.getAdministrativeArea().getId());
        }
        if (criteria.getPriceRange() != null) {
            // The price range is sent as its numeric level, not as an id.
            params.put("tranche_no", Integer.toString(criteria.getPriceRange().getLevel()));
        }
        if (criteria.getSpecificity() != null) {
            params.put("specificites_ids", criteria.getSpecificity().getId());
        }

        // Without pagination, no page or page-size parameter is sent.
        if (pagination != null) {
            params.put("nbppage", Integer.toString(pagination.getPageSize()));
            params.put("page", Integer.toString(pagination.getPage()));
        }

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getSearchAdsUrl(params));
            searchTask = new ParsedHttpTask<>(request, SearchResultParser.getInstance(), callback);
            searchTask.execute();
        } catch (MalformedURLException exception) {
            // The failure is delivered through the callback, not thrown.
            callback.onResult(new Result<AdsResponse>(exception));
        }
    }

    /**
     * Running task to load featured ads
     */
    private ParsedHttpTask<AdsResponse> featuredTask;

    /**
     * Cancel the currently running task loading featured ads
     */
    public void cancelFeatured() {
        if (featuredTask != null) {
            featuredTask.cancel(true);
            featuredTask = null;
        }
    }

    /**
     * Load featured advertisements
     * @param callback Callback to receive the result
     */
    @Override
    public void loadAds(Callback<AdsResponse> callback) {
        // A new load cancels any featured-ads task still running.
        cancelFeatured();

        try {
            HttpRequest request = new HttpRequest("GET", ApiUrls.getHighlightedAdsUrl());
            featuredTask = new ParsedHttpTask<>(request,
                                                SearchResultParser.getInstance(),
                                                callback);
            featuredTask.execute();
        } catch (MalformedURLException exception) {
            callback.onResult(new Result<AdsResponse>(exception));
        }
    }

    /**
     * Running task to send a contact message
     */
    private ParsedHttpTask<Boolean> contactTask;

    /**
     * Cancel the currently running task to send contact message
     */
    public void cancelContact() {
        if (contactTask != null) {
            contactTask.cancel(true);
            contactTask = null;
        }
    }

    /**
     * Send contact message to an ad owner
     * @param contactAdData Contact data
     * @param callback Callback to receive the result
     */
    @Override
    public void sendContactMessage(ContactAdData contactAdData, Callback<Boolean> callback) {
        cancelContact();

        Map<String, String> params = new HashMap<>();
        params.put("annonce", contactAdData.getAdId());
        params.put("from_email", contactAdData.getEmail());
        params.put("message", contactAdData.getMessage());
        // Fixed value sent with every contact message.
        params.put("application_source", "Android");

        // The phone number is optional and sent only when present.
        if (contactAdData.getPhone() != null) {
            params.put("telephone", contactAdData.getPhone());
        }

        try {
            // The contact data is sent as URL parameters of a GET request.
            HttpRequest request = new HttpRequest("GET", ApiUrls.getContactAdUrl(params));
            contactTask = new ParsedHttpTask<>(request, ContactResultParser.getInstance(), callback);
            contactTask.execute();
        } catch (MalformedURLException exception) {
            // The failure is delivered through the callback, not thrown.
            callback.onResult(new Result<Boolean>(exception));
        }
    }

    /**
     * Cancel the running loading requests
     */
    @Override
    public void close() {
        cancelFeatured();
        // cancelAdAndRelated cancels the related task again. That second call finds the field null
        // and does nothing.
        cancelRelatedTask();
        cancelSearch();
        cancelAdAndRelated();
        cancelContact();
    }

    /**
     * Cancel the ad and related ads task
     */
    public void cancelAdAndRelated() {
        cancelAdTask();
        cancelRelatedTask();
    }
}
