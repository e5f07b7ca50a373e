/*
 * Stand-in for Facebook Audience Network's rewarded video (an ad service, not rebuilt): shown, it
 * logs its impression; watched to the end it is completed, then closed; closed early it is only
 * closed.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<S2SRewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void onShown() {
        listener.onLoggingImpression(this);
    }

    @Override
    void onEnd(boolean watched) {
        if (watched) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
    }
}
