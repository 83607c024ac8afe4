/*
 * Turns a configuration JSON object into an SdkConfig, reading flags from "params", identity from
 * "publisher" and "site", and endpoint URLs from "services". Each field is set only when its key
 * is present, so absent keys keep the SdkConfig defaults. The queue size key is not stored in the
 * result; it is applied straight to the shared RequestQueue. Any other parse failure discards
 * everything and returns null.
 */
package app.config;

import android.util.Log;
import android.webkit.URLUtil;

import app.core.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    private static final String TAG = ConfigParser.class.getSimpleName();

    public static SdkConfig parse(JSONObject json) {
        SdkConfig config = new SdkConfig();
        try {
            // Relies on RequestQueue.init having run, since that is where the capacity counter is
            // created. Any failure here, including a non-integer value, is caught by the inner
            // catch, and parsing then continues. A value of 512 sets 524288 bytes.
            if (json.has("params") && json.getJSONObject("params").has("android_request_queue_size_kb")) {
                try {
                    RequestQueue.getInstance().setCapacityKb(json.getJSONObject("params").getInt("android_request_queue_size_kb"));
                } catch (Exception e) {
                    Log.i(TAG, "Did not receive android_request_queue_size_kb. Using size(KB): " + RequestQueue.getInstance().getCapacityBytes());
                }
            }
            if (json.has("params") && json.getJSONObject("params").has("enable_config_polling")) {
                // Reading through toString and then Boolean.valueOf accepts both a JSON boolean
                // and a string: true or "TRUE" give true, while 1 or "yes" give false.
                config.pollingEnabled = Boolean.valueOf(json.getJSONObject("params").get("enable_config_polling").toString());
            }

            if (json.has("params") && json.getJSONObject("params").has("consent_active")) {
                config.consentActive = Boolean.valueOf(json.getJSONObject("params").get("consent_active").toString());
            }
            if (json.has("publisher") && json.getJSONObject("publisher").has("uuid")) {
                config.publisherUuid = json.getJSONObject("publisher").getString("uuid");
            }
            if (json.has("site") && json.getJSONObject("site").has("name")) {
                config.siteName = json.getJSONObject("site").getString("name");
            }
            if (json.has("services")) {
                JSONObject services = json.getJSONObject("services");
                if (services.has("event")) {
                    config.eventUrl = prependScheme(services.getString("event"));
                }
                if (services.has("pixel")) {
                    config.pixelUrl = prependScheme(services.getString("pixel"));
                }
                if (services.has("userdata")) {
                    config.userDataUrl = prependScheme(services.getString("userdata"));
                }
                if (services.has("optout")) {
                    config.optoutUrl = prependScheme(services.getString("optout"));
                }
                if (services.has("transaction")) {
                    config.transactionUrl = prependScheme(services.getString("transaction"));
                }
                if (services.has("consent_set")) {
                    config.consentSetUrl = prependScheme(services.getString("consent_set"));
                }
                if (services.has("consent_get")) {
                    config.consentGetUrl = prependScheme(services.getString("consent_get"));
                }
                if (services.has("remove")) {
                    config.removeUrl = prependScheme(services.getString("remove"));
                }
                if (services.has("portability")) {
                    config.portabilityUrl = prependScheme(services.getString("portability"));
                }
            }
        } catch (JSONException jex) {
            Log.e(TAG, "Nimbo Config parse error" + jex.getMessage());
            // Returning null instead of the partly filled config means callers get either every
            // present key applied or nothing; for example, "params" holding a string rather than
            // an object ends here.
            config = null;
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex);
            config = null;
        }
        return config;
    }

    /**
     * Adds https scheme if not present in the given services URL
     *
     * @return servicesUrl with https scheme if scheme is not present in the given servicesUrl.
     */
    private static String prependScheme(String servicesUrl) {
        if (servicesUrl != null) {
            return URLUtil.isHttpUrl(servicesUrl) || URLUtil.isHttpsUrl(servicesUrl)
                    ? servicesUrl
                    : "https:" + servicesUrl;
        }
        return null;
    }
}
