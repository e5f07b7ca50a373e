/*
 * Stand-in for Unity Ads (an ad service, not rebuilt). initialize() with a game ID makes each of
 * the game's placements ready again after AdPlayer.LOAD_MS; an empty game ID is an initialize error.
 * show() plays a ready placement in the stand-in player: COMPLETED when watched to the end,
 * SKIPPED when skipped, ERROR when it cannot be shown. A placement is made ready again after it
 * has played.
 */
package com.unity3d.ads;

import android.app.Activity;
import java.util.HashSet;
import java.util.Set;
import standin.AdPlayer;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, SHOW_ERROR }

    /** The placements that the game has set up on the ad network. */
    private static final String[] PLACEMENTS = { "video", "Interstitial" };

    private static final Set<String> sReady = new HashSet<>();
    private static IUnityAdsListener sListener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        sReady.clear();
        if (gameId == null || gameId.isEmpty()) {
            AdPlayer.main().post(() -> sListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game ID is empty"));
            return;
        }
        for (String placementId : PLACEMENTS) {
            prepare(placementId);
        }
    }

    private static void prepare(final String placementId) {
        AdPlayer.main().postDelayed(() -> {
            sReady.add(placementId);
            sListener.onUnityAdsReady(placementId);
        }, AdPlayer.LOAD_MS);
    }

    public static boolean isReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (sReady.remove(placementId)
                && AdPlayer.play(activity, "Skip", watched -> finish(placementId,
                        watched ? FinishState.COMPLETED : FinishState.SKIPPED))) {
            AdPlayer.main().post(() -> sListener.onUnityAdsStart(placementId));
            return;
        }
        AdPlayer.main().post(() -> {
            sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " cannot be shown");
            finish(placementId, FinishState.ERROR);
        });
    }

    private static void finish(String placementId, FinishState state) {
        sListener.onUnityAdsFinish(placementId, state);
        prepare(placementId);
    }
}
