// Stand-in for AdinCube's consent prompt listener (the stand-in has no prompt).
package com.adincube.sdk;

public interface AdinCubeUserConsentEventListener {
}
