/*
 * Stand-in for Bellevio's rewarded video (an ad service, not rebuilt). A load succeeds after
 * AdPlayer.LOAD_MS for a spot that init named under a non-empty media ID, and fails otherwise.
 * A loaded video can be shown while the reward object is neither paused nor destroyed; it plays
 * in the stand-in player: watched to the end it rewards, skipped it cancels the reward.
 */
package com.ad_stir.videoreward;

import android.app.Activity;
import java.util.HashSet;
import java.util.Set;
import standin.AdPlayer;

public class BellevioVideoReward {
    private static final Set<String> sSpots = new HashSet<>();

    private final Activity mActivity;
    private final String mSpot;
    private final int mSpotId;
    private BellevioVideoRewardListener mListener;
    private boolean mLoaded;
    private boolean mPaused;
    private boolean mDestroyed;

    public static void init(Activity activity, String mediaId, int[] spotIds) {
        if (mediaId.isEmpty()) {
            return;
        }
        for (int spotId : spotIds) {
            sSpots.add(mediaId + "/" + spotId);
        }
    }

    public BellevioVideoReward(Activity activity, String mediaId, int spotId) {
        mActivity = activity;
        mSpot = mediaId + "/" + spotId;
        mSpotId = spotId;
    }

    public void setBellevioVideoRewardListener(BellevioVideoRewardListener listener) {
        mListener = listener;
    }

    public void load() {
        AdPlayer.main().postDelayed(() -> {
            mLoaded = sSpots.contains(mSpot);
            if (mLoaded) {
                mListener.onLoad(mSpotId);
            } else {
                mListener.onFailed(mSpotId);
            }
        }, AdPlayer.LOAD_MS);
    }

    public boolean canShow() {
        return mLoaded && !mPaused && !mDestroyed;
    }

    public void showRewardVideo() {
        if (!canShow() || !AdPlayer.play(mActivity, "Skip", this::onEnd)) {
            AdPlayer.main().post(() -> mListener.onStartFailed(mSpotId));
            return;
        }
        mLoaded = false;
        AdPlayer.main().post(() -> mListener.onStart(mSpotId));
    }

    private void onEnd(boolean watched) {
        if (watched) {
            mListener.onFinished(mSpotId);
            mListener.onReward(mSpotId);
        } else {
            mListener.onRewardCanceled(mSpotId);
        }
        mListener.onClose(mSpotId);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
