/*
 * Converts between Media objects and maps holding a url and an optional thumbnail_url, through one
 * shared, lazily created instance.
 */
package app.storage.json;

import net.ellazo.endpoints.UrlBuilder;

import fr.solnera.android.plf.domains.models.Media;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MediaMapper {
    private static MediaMapper instance;

    private MediaMapper() {

    }

    public static synchronized MediaMapper getInstance() {
        if (instance == null) {
            instance = new MediaMapper();
        }
        return instance;
    }

    public Media fromMap(Map<String,Object> map) throws MalformedURLException {
        // url is required, and its absence throws NullPointerException with this message; a value
        // that UrlBuilder cannot turn into a URL surfaces through the declared
        // MalformedURLException.
        Objects.requireNonNull(map.get("url"), "url key cannot be null");
        URL url = UrlBuilder.toUrl((String)map.get("url"));
        URL thumbnailUrl = null;
        if (map.get("thumbnail_url") != null) {
            thumbnailUrl = UrlBuilder.toUrl((String)map.get("thumbnail_url"));
        }
        return new Media(url, thumbnailUrl);
    }

    public Map<String,Object> toMap(Media media) {
        Map<String,Object> result = new HashMap<>();
        result.put("url", media.getURL().toExternalForm());
        // thumbnail_url is left out when there is no thumbnail, matching the optional read in
        // fromMap.
        if (media.getThumbnailURL() != null) {
            result.put("thumbnail_url", media.getThumbnailURL().toExternalForm());
        }
        return result;
    }
}
