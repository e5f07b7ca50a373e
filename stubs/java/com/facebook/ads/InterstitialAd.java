/*
 * Stand-in for Facebook Audience Network's interstitial (an ad service, not rebuilt): shown, it is
 * displayed and logs its impression; it is dismissed when it ends or is closed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded(this);
    }

    @Override
    void onError(AdError error) {
        listener.onError(this, error);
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
