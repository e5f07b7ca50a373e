/*
 * Stand-in for Facebook Audience Network's interstitial (an ad service, not rebuilt): shown, it is
 * displayed and logs its impression; it is dismissed when it ends or is closed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    void onShown() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
    }

    @Override
    void onEnd(boolean watched) {
        listener.onInterstitialDismissed(this);
    }
}
