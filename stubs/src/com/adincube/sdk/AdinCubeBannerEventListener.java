// Stand-in for AdinCube's banner listener.
package com.adincube.sdk;

public interface AdinCubeBannerEventListener {
    void onBannerLoaded(BannerView bannerView, AdNetwork adNetwork);

    void onBannerFailedToLoad(BannerView bannerView, AdinCubeErrorReason reason);

    void onBannerRendered(BannerView bannerView, AdNetwork adNetwork);

    void onBannerNotRendered(BannerView bannerView, AdinCubeErrorReason reason);

    void onBannerShown(BannerView bannerView, AdNetwork adNetwork);

    void onBannerClicked(BannerView bannerView, AdNetwork adNetwork);
}
