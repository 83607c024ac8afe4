/*
 * Callback interface receiving one string result, passed to SDK initialization.
 */
package app.core;

public interface ConfigCallback {

    void onResult(String kuid);
}
