/*
 * A single constant, CONSENT_GET, tags consent data passed to SdkCore.setConsent.
 */
package app.consent;

/**
 * Where consent data handed to the core came from.
 */
public enum ConsentType {
    CONSENT_GET
}
