/*
 * Event subtype recording a tracked event's name, parameter Bundle and extras Bundle, built by
 * TrackingSdk.trackEvent.
 */
package app.core;

import android.os.Bundle;

public final class TrackEvent extends Event {

    String eventName;
    Bundle params;
    Bundle extras;

    public TrackEvent(String eventName, Bundle params, Bundle extras) {
        this.eventName = eventName;
        this.params = params;
        this.extras = extras;
    }
}
