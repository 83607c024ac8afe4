/*
 * Answers whether Batch may run by asking the consent UI about consentable 18, the id the consent
 * tests also check for Batch.
 */
package fr.solnera.android.plf.application.util;

import com.fenmelio.appconsent.ui.AppConsentUI;

public final class BatchConsent {
    /**
     * Checks a fixed consentable id, which must match the one set up in the consent UI.
     */
    public static final boolean isBatchAllowed(AppConsentUI consentUi) {
        return consentUi.consentableAllowed(18);
    }
}
