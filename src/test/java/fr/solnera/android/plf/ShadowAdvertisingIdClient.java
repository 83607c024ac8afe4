// Stand-in for the device's advertising id, kept by Google Play services, part of the host that
// Robolectric stands in for: a shadow of play-services-ads-identifier's AdvertisingIdClient that
// answers the device's id, made once as a device keeps its id, with ad tracking not limited.
package fr.solnera.android.plf;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/** Registered for every test and the start example in robolectric.properties. */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    /**
     * Made once per class load, so every call in the run answers the same id; StartTest compares
     * the analytics property against it.
     */
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    /**
     * Robolectric calls this in place of the real static method, so no Play services connection is
     * made.
     */
    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        // The second argument, false, is the limit-ad-tracking flag, reported as off.
        return new AdvertisingIdClient.Info(DEVICE_ID, false);
    }
}
