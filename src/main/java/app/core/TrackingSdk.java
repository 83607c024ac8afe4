/*
 * Public entry points: initialize hands the context and publisher settings to the shared SdkCore,
 * and trackEvent forwards events to it.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class TrackingSdk {

    private static final String TAG = TrackingSdk.class.getSimpleName();

    /**
     * Class-level synchronization makes concurrent initialize calls run one after another, and the
     * context is set before init is called.
     */
    private static synchronized void initWithConfig(Context context,
                                                    String publisherUuid,
                                                    ConfigCallback configCallback,
                                                    boolean debugEnabled,
                                                    String siteName,
                                                    String siteId,
                                                    AppConfig overrideConfig) {
        if (context == null) {
            // A null context only logs: nothing is initialized and no exception reaches the
            // caller.
            Log.e(TAG, "Application Context is null. Can't initialize Nimbo SDK.");
        } else {
            SdkCore sdkCore = SdkCore.getInstance();
            sdkCore.setContext(context);
            sdkCore.init(publisherUuid, configCallback, debugEnabled, siteName, siteId, overrideConfig);
        }
    }

    public static void initialize(final Context context,
                                  final String publisherUuid,
                                  final ConfigCallback configCallback,
                                  final boolean debugEnabled) {
        // Site name, site id and override config are passed as null.
        initWithConfig(context, publisherUuid, configCallback, debugEnabled, null, null, null);
    }

    public static void trackEvent(final String eventName, final Bundle params, final Bundle mobileParams) {
        // Nothing is checked here; the name and bundles go to SdkCore as given.
        SdkCore.getInstance().track(new TrackEvent(eventName, params, mobileParams));
    }
}
