/*
 * Callbacks that HttpTask invokes on the main thread with either an exception or the response
 * bytes.
 */
package app.http;

public interface HttpListener {
    void onError(HttpTask inst, Exception ex);
    void onSuccess(HttpTask inst, byte[] data);
}
