// Stand-in for the device's Google Play services, part of the host that Robolectric stands in for:
// a shadow of play-services-base's GoogleApiAvailability that answers that Play services are there.
package fr.solnera.android.plf;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Registered for every test and the start example in robolectric.properties. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    /**
     * Replaces the real check for every context, whatever is installed.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        // SUCCESS is the code callers read as Play services present and usable.
        return ConnectionResult.SUCCESS;
    }
}
