/*
 * Regex strings that match the literal brace tokens in beacon URL templates.
 */
package app.util;

/**
 * Patterns of the config tokens in beacon URLs, as BeaconSender replaces them.
 */
public final class Placeholders {

    /**
     * Braces are escaped because a bare { opens a regex quantifier, so this pattern matches the
     * text {site}.
     */
    public static final String SITE = "\\{site\\}";
    public static final String PIXEL = "\\{pixel\\}";
    public static final String PUBLISHER = "\\{publisher\\}";
    public static final String EVENT = "\\{event\\}";
    public static final String DATA = "\\{data\\}";
    public static final String TRANSACTION = "\\{transaction\\}";
}
