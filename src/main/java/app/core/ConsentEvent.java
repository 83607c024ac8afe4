/*
 * Event subtype pairing a consent Bundle with its ConsentType, both package-visible.
 */
package app.core;

import android.os.Bundle;

import app.consent.ConsentType;

public final class ConsentEvent extends Event {

    Bundle bundle;
    ConsentType consentType;
}
