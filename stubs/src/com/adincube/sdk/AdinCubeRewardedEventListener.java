// Stand-in for AdinCube's rewarded video listener.
package com.adincube.sdk;

public abstract class AdinCubeRewardedEventListener {
    public abstract void onRewardedVideoLoaded(AdNetwork adNetwork);

    public abstract void onRewardedVideoFailedToLoad(AdinCubeErrorReason reason);

    public abstract void onRewardedVideoShown(AdNetwork adNetwork);

    public abstract void onRewardedVideoFailedToShow(AdinCubeErrorReason reason);

    public abstract void onRewardedVideoClicked(AdNetwork adNetwork);

    public abstract void onRewardedVideoClosed(AdNetwork adNetwork, boolean isCompleted);
}
