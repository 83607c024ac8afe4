// Stand-in for a Tapjoy placement: requestContent asks the ad stand-in whether the placement fills.
package com.tapjoy;

import android.content.Context;

import stubs.ads.AdNetworkStandIn;

public class TJPlacement {

    private final Context context;

    private final String name;

    private final TJPlacementListener listener;

    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        AdNetworkStandIn.ask(context, "tapjoy", name, "&gdpr=" + Tapjoy.subjectToGDPR + "&consent=" + Tapjoy.userConsent, fills -> {
            contentReady = Boolean.TRUE.equals(fills);
            if (contentReady) {
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            } else {
                listener.onRequestFailure(this, new TJError(fills == null ? 1 : 0, fills == null ? "Network error" : "No content"));
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        // Only onContentShow is reported in this stub; Tapjoy also calls onContentDismiss once the
        // content is closed.
        listener.onContentShow(this);
    }
}
