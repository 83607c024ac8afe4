/*
 * Receives connectivity changes; NetworkReceiver calls onNetworkChange with the current state.
 */
package app.core;

public interface NetworkListener {
    void onNetworkChange(boolean isConnected);
}
