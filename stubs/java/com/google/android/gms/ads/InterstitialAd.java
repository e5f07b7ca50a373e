/*
 * Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt). A load succeeds for any ad
 * unit ID and fails for an empty one; show plays a loaded ad once in the stand-in player
 * (opened, then closed when it ends or its Close button is pressed).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import standin.AdPlayer;

public final class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(AdPlayer.main(), mAdUnitId, mListener, () -> mLoaded = true);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded && AdPlayer.play((Activity) mContext, "Close", watched -> mListener.onAdClosed())) {
            mLoaded = false;
            AdPlayer.main().post(mListener::onAdOpened);
        }
    }
}
