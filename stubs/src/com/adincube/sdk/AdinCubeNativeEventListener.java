// Stand-in for AdinCube's native ad listener (the stand-in serves no native ads).
package com.adincube.sdk;

public abstract class AdinCubeNativeEventListener {
}
