package app.core;

/**
 * Override config an app may pass to SdkCore.init; BeaconSender keeps it. Public initialization
 * passes none.
 */
public final class AppConfig {
}
