// Stand-in for AdinCube's interstitial listener.
package com.adincube.sdk;

public interface AdinCubeInterstitialEventListener {
    void onInterstitialLoaded(AdNetwork adNetwork);

    void onInterstitialFailedToLoad(AdinCubeErrorReason reason);

    void onInterstitialRendered(AdNetwork adNetwork);

    void onInterstitialNotRendered(AdinCubeErrorReason reason);

    void onInterstitialShown(AdNetwork adNetwork);

    void onInterstitialClicked(AdNetwork adNetwork);

    void onInterstitialClosed(AdNetwork adNetwork);

    void onInterstitialReadyToShow();
}
