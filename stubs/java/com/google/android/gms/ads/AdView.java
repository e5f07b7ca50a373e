/*
 * Stand-in for AdMob's banner AdView (an ad service, not rebuilt): a solid blue banner of its
 * AdSize. A load succeeds for any ad unit ID and fails for an empty one; a loaded banner loads a
 * new ad every REFRESH_MS while it is not paused.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import standin.AdPlayer;

public final class AdView extends View {
    private static final long REFRESH_MS = 60000;

    private final Handler mHandler = AdPlayer.main();
    private final Runnable mRefresh = () -> loadAd(null);
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mListener;
    private boolean mLoaded;
    private boolean mPaused;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(66, 133, 244));
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(mHandler, mAdUnitId, mListener, () -> {
            mLoaded = true;
            scheduleRefresh();
        });
    }

    public void pause() {
        mPaused = true;
        mHandler.removeCallbacks(mRefresh);
    }

    public void resume() {
        mPaused = false;
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        mHandler.removeCallbacks(mRefresh);
        if (mLoaded && !mPaused) {
            mHandler.postDelayed(mRefresh, REFRESH_MS);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.width * density), Math.round(mAdSize.height * density));
    }
}
