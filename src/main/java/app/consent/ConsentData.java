/*
 * Holds a consent flags Bundle in a final field; toString prefixes the Bundle's own text with
 * ConsentData.
 */
package app.consent;

import android.os.Bundle;

/**
 * The user's consent flags, one int per purpose, as the consent service answered them.
 */
public final class ConsentData {

    public final Bundle flags;

    public ConsentData(Bundle flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return "ConsentData" + flags;
    }
}
