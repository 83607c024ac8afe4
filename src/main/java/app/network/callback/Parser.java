/*
 * Turns raw bytes into a typed value; URL and JSON errors propagate.
 */
package app.network.callback;

import java.net.MalformedURLException;

import org.json.JSONException;

public interface Parser<T> {
    public T parse(byte[] data) throws MalformedURLException, JSONException;
}
