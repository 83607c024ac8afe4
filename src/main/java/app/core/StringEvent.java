/*
 * Event subtype holding a single package-visible string value.
 */
package app.core;

public final class StringEvent extends Event {

    String value;
}
