/* Stand-in for Facebook Audience Network (an ad service, not rebuilt). */
package com.facebook.ads;

public interface S2SRewardedVideoAdListener {
    void onRewardedVideoCompleted();

    void onLoggingImpression(Ad ad);

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onRewardServerSuccess();

    void onRewardServerFailed();
}
