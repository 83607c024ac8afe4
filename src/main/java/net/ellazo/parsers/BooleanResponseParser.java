/*
 * Reads a response body as a success flag: true only when the whole body is the four characters
 * "OK" with its double quotes, as a JSON string; any other body, including an empty one, gives
 * false. One shared instance is created lazily.
 */
package net.ellazo.parsers;

import app.network.callback.Parser;

public class BooleanResponseParser implements Parser<Boolean> {

    private static BooleanResponseParser instance;

    private BooleanResponseParser() {}

    /**
     * Returns one instance for BooleanResponseParser.
     *
     * @return the <code>BooleanResponseParser</code> unique instance
     */
    public static synchronized BooleanResponseParser getInstance() {
        if (instance==null) instance = new BooleanResponseParser();
        return instance;
    }

    @Override
    public Boolean parse(byte[] body) {
        // Decoded with the platform default charset before the comparison.
        String response = new String(body);
        // success is the quoted string "OK"
        if (response.length() == 4 && response.equals("\"OK\"")) {
            return true;
        }
        return false;
    }
}
