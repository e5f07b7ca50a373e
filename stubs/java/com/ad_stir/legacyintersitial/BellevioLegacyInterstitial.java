/*
 * Stand-in for Bellevio's interstitial (an ad service, not rebuilt). load() receives the setting
 * for a media ID and fails for an empty one; showTypeA shows a received ad in the stand-in player.
 */
package com.ad_stir.legacyintersitial;

import android.app.Activity;
import standin.AdPlayer;

public class BellevioLegacyInterstitial {
    public interface BellevioLegacyInterstitialListener {
        void onReceiveSetting();

        void onFailedToReceiveSetting();
    }

    private final String mMediaId;
    private BellevioLegacyInterstitialListener mListener;
    private boolean mReceived;

    public BellevioLegacyInterstitial(String mediaId, int spotId) {
        mMediaId = mediaId;
    }

    public void setListener(BellevioLegacyInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        AdPlayer.main().post(() -> {
            mReceived = mMediaId != null && !mMediaId.isEmpty();
            if (mReceived) {
                mListener.onReceiveSetting();
            } else {
                mListener.onFailedToReceiveSetting();
            }
        });
    }

    public void showTypeA(Activity activity) {
        if (mReceived) {
            AdPlayer.play(activity, "Close", watched -> { });
        }
    }
}
