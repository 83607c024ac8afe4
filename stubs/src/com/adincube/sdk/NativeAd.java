// Stand-in for AdinCube's native ad.
package com.adincube.sdk;

public class NativeAd {

    public static class Image {
        public enum Type { ICON, COVER }
    }
}
