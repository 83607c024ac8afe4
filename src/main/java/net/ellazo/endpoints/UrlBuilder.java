/*
 * Turns endpoint text and parameter maps into URLs and query strings. toUrl only checks for a
 * scheme separator before handing the text to java.net.URL. buildQuery joins keys with
 * form-encoded values, using '&' between pairs and an optional leading '?'. toQueryString is the
 * prefixed form that ApiUrls appends to base paths.
 */
package net.ellazo.endpoints;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Utility functions to help building the URLs.
 *
 */
public class UrlBuilder {

    /**
     * Creates a URL from the given url string. With a default protocol if needed.
     *
     * @param url the url or material for it
     *
     * @return a fully valid {@link URL}
     * @throws MalformedURLException when the given url is not really that
     */
    public static URL toUrl(String url) throws MalformedURLException {
        final String finalURL;

        // accept the url without declaring the protocol, use default.
        if (url.contains("://")) {
            finalURL = url;
        } else {
            finalURL = "http://" + url;
        }

        return new URL(finalURL);
    }

    /**
     * Formats parameters into a query string.
     * Will start with a question mark and encode values.
     *
     * @param params the parameters to create the query of.
     *
     * @return a valid encoded query string
     */
    public static String toQueryString(Map<String, String> params) {
        return buildQuery(params, false);
    }

    /**
     * Formats parameters into a query string.
     * Will encode values.
     *
     * @param params the parameters to create the query of.
     * @param omitQuestionMark tells whether the query string should start with a question mark or not
     *
     * @return a valid encoded query string
     */
    public static String buildQuery(Map<String, String> params, boolean omitQuestionMark) {
        StringBuilder queryBuilder = new StringBuilder();
        String value;
        int i = 0;

        // params must be non-null; keys are written unencoded in the map's iteration order, and an
        // empty map returns "" with no '?'.
        for (String key : params.keySet()) {
            try {
                // Always encode paramaters
                value = URLEncoder.encode(params.get(key), "UTF-8");

                // i counts appended pairs, so only the first pair gets the prefix: {"a":"1
                // 2","b":"x"} iterated a then b gives "?a=1+2&b=x", or "a=1+2&b=x" when
                // omitQuestionMark is true.
                if (i == 0) {
                    // append question mark if first element
                    if (!omitQuestionMark) {
                        queryBuilder.append('?');
                    }
                } else {
                    queryBuilder.append('&');
                }
                ++i;

                queryBuilder.append(key).append('=').append(value);
            } catch (UnsupportedEncodingException ignored) {}
        }

        return queryBuilder.toString();
    }
}
