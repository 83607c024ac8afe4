// Stand-in for Tapjoy's action request (the stand-in makes none).
package com.tapjoy;

/**
 * Empty in this stub, unlike Tapjoy's, which has completed and cancelled.
 */
public interface TJActionRequest {
}
