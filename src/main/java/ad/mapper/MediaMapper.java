/*
 * Builds Media objects, each holding a huge and a large image URL. The relative paths from the raw
 * data are prefixed with the image prefix from the shared Configuration, which must already be
 * loaded. toMediaList converts each map in a collection and skips other items.
 */
package ad.mapper;

import net.ellazo.endpoints.UrlBuilder;

import fr.solnera.android.plf.application.configuration.ConfigManager;
import fr.solnera.android.plf.domains.models.Configuration;
import fr.solnera.android.plf.domains.models.Media;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MediaMapper {
    public static Media toMedia(Map<String, Object> rawData) throws MalformedURLException {
        Configuration configuration = ConfigManager.getInstance().getConfiguration();
        Objects.requireNonNull(configuration, "The configuration cannot be null");

        String imagePrefix = configuration.getImagePrefix();
        String largeUrl, hugeUrl;
        // A null prefix is treated as empty, so paths are used as given. With prefix "img/", HUGE
        // "a.jpg" becomes "img/a.jpg"; with no prefix it stays "a.jpg".
        if (imagePrefix == null) {
            imagePrefix = "";
        }
        hugeUrl = imagePrefix + rawData.get("HUGE");
        largeUrl = imagePrefix + rawData.get("LARGE");
        return new Media(UrlBuilder.toUrl(hugeUrl), UrlBuilder.toUrl(largeUrl));
    }

    public static List<Media> toMediaList(Collection<Object> collection) throws MalformedURLException {
        List<Media> medias = new ArrayList<Media>();
        for (Object item : collection) {
            if (item instanceof Map) {
                medias.add(toMedia((Map) item));
            }
        }
        return medias;
    }
}
