// Stand-in for AdinCube's banner view: load asks the ad stand-in.
package com.adincube.sdk;

import android.content.Context;
import android.view.View;

public class BannerView extends View {

    AdinCubeBannerEventListener listener;

    BannerView(Context context) {
        super(context);
    }

    public void load() {
        AdinCube.ask(getContext(), "banner", fills -> {
            if (listener == null) {
                return;
            }
            if (Boolean.TRUE.equals(fills)) {
                listener.onBannerLoaded(this, AdNetwork.ADINCUBE);
            } else {
                listener.onBannerFailedToLoad(this, AdinCube.reason(fills));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
