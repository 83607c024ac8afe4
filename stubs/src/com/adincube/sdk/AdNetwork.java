// Stand-in for AdinCube's AdNetwork: the network that served an ad.
package com.adincube.sdk;

public enum AdNetwork {
    ADINCUBE
}
