/*
 * Appends Bundle entries to a URL string as encoded query parameters.
 */
package app.util;

import android.net.Uri;
import android.os.Bundle;

public final class UrlBuilder {

    /**
     * Appends each entry of params to url as an encoded query parameter. A null params adds none.
     */
    public static String build(String url, Bundle params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (String key : params.keySet()) {
                // The separator depends on whether a '?' is already present: "a?x=1" plus b=2
                // gives "a?x=1&b=2". A null value is written as "null".
                sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(params.get(key))));
            }
        }
        return sb.toString();
    }
}
