package app.core;

/**
 * Base of what the host hands to SdkCore.track.
 */
public abstract class Event {
}
