/*
 * Receives a service call's outcome as a single Result, value or error.
 */
package app.network.callback;

public interface Callback<T> {
    public void onResult(Result<T> result);
}
