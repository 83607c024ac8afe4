/*
 * Sends beacon URLs asynchronously through one shared sender. send queues a task on a fixed thread
 * pool; the task fills placeholders from the static SdkConfig and fetches the result with
 * HttpClient, ignoring the response. Placeholders are filled when the task runs, not when send is
 * called, so a setConfig made in between is still seen.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import app.config.SdkConfig;
import app.util.ErrorReporter;
import app.util.Placeholders;

import java.net.MalformedURLException;
import java.net.URL;

public class BeaconSender {

    private static final String TAG = BeaconSender.class.getSimpleName();
    private static final BeaconSender INSTANCE = new BeaconSender();
    private static AppConfig appConfig;
    private static SdkConfig config = new SdkConfig();

    BeaconExecutor executor = new BeaconExecutor();

    private BeaconSender() {
    }

    public static synchronized BeaconSender getInstance() {
        return INSTANCE;
    }

    public static void setConfig(SdkConfig config) {
        BeaconSender.config = config;
    }

    public static void setAppConfig(AppConfig appConfig) {
        BeaconSender.appConfig = appConfig;
    }

    private static String applyPlaceholders(String requestUrl) {
        // Plug in the config parameters:
        String request = "";
        try {
            // Percent-encoded braces are decoded first so that the brace placeholders match, then
            // re-encoded on return. replaceAll treats the Placeholders values as regular
            // expressions and the config values as replacement text.
            request = requestUrl.replaceAll("\\%7B", "\\{").replaceAll("\\%7D", "\\}");
            request = request.replaceAll(Placeholders.SITE, Uri.encode(config.siteName));
            request = request.replaceAll(Placeholders.PIXEL, config.pixelUrl);
            request = request.replaceAll(Placeholders.PUBLISHER, config.publisherUuid);
            request = request.replaceAll(Placeholders.EVENT, config.eventUrl);
            request = request.replaceAll(Placeholders.DATA, config.dataUrl);
            request = request.replaceAll(Placeholders.TRANSACTION, config.transactionUrl);

        } catch (Exception e) {
            // On failure the string keeps the substitutions made before the error, or stays empty
            // if the first step failed, as with a null requestUrl.
            Log.e(TAG, "Exception in creating request URL: " + e);
            ErrorReporter.reportError("Error creating request URL " + requestUrl + " : " + e);
        }
        // Encode beacon url before making request
        return request.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
    }


    public final void send(final String finalUrl) {
        Runnable runnableTask = new Runnable() {
            @Override
            public final void run() {
                String url = applyPlaceholders(finalUrl);
                try {
                    // applyPlaceholders returns a non-null string, so only the empty case needs
                    // checking here.
                    if (url.isEmpty()) {
                        Log.e(TAG, "Beacon request URL is null or empty.");
                    } else {
                        HttpClient.getInstance().request(new URL(url));
                    }
                } catch (MalformedURLException mue) {
                    Log.e(TAG, "Request URL is malformed: " + mue);
                    ErrorReporter.reportError("Error executing request " + url + " : " + mue);
                } catch (Exception e) {
                    Log.e(TAG, "Exception in publishing request: " + e);
                    ErrorReporter.reportError("Error executing request " + url + " : " + e);
                }
            }
        };
        executor.execute(runnableTask);
    }

}
