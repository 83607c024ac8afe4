// Stand-in for AdinCube's load and show failure reasons.
package com.adincube.sdk;

public enum AdinCubeErrorReason {
    INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, REWARDED_VIDEO_EXPIRED
}
