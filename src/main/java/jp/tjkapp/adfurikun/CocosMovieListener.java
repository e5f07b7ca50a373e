/*
 * Receives every movie-ad event from the SDK and forwards it to the static native hooks of both
 * the reward and the interstitial bridge. No filtering by ad type happens here. Only the app ID,
 * and for onStartPlaying also the ad network key, identifies where an event came from.
 */
package jp.tjkapp.adfurikun;

import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieData;

public class CocosMovieListener implements AdfurikunMovieListener {

    private static CocosMovieListener sInstance = null;

    /**
     * Lazily creates one shared instance, which the interstitial bridge registers with the SDK as
     * its movie listener.
     */
    public static CocosMovieListener getInstance() {
        if (sInstance == null){
            sInstance = new CocosMovieListener();
        }
        return sInstance;
    }

    @Override
    public void onPrepareSuccess(String appId) {
        AdfurikunRewardActivityBridge.onPrepareSuccess(appId);
        AdfurikunInterstitialActivityBridge.onPrepareSuccess(appId);
    }

    @Override
    public void onPrepareFailure(String appId, AdfurikunMovieError error) {
        // The error crosses to native code as the ordinal of its enum type, so the number follows
        // the enum's declaration order.
        AdfurikunRewardActivityBridge.onPrepareFailure(appId, error.errorType.ordinal());
        AdfurikunInterstitialActivityBridge.onPrepareFailure(appId, error.errorType.ordinal());
    }

    @Override
    public void onStartPlaying(MovieData movieData) {
        // MovieData is unpacked into plain strings because the native methods take only String
        // arguments.
        AdfurikunRewardActivityBridge.onStartPlaying(movieData.adfurikunAppId, movieData.adnetworkKey);
        AdfurikunInterstitialActivityBridge.onStartPlaying(movieData.adfurikunAppId, movieData.adnetworkKey);
    }

    @Override
    public void onFinishedPlaying(MovieData movieData) {
        AdfurikunRewardActivityBridge.onFinishedPlaying(movieData.adfurikunAppId);
        AdfurikunInterstitialActivityBridge.onFinishedPlaying(movieData.adfurikunAppId);
    }

    @Override
    public void onFailedPlaying(MovieData movieData) {
        AdfurikunRewardActivityBridge.onFailedPlaying(movieData.adfurikunAppId);
        AdfurikunInterstitialActivityBridge.onFailedPlaying(movieData.adfurikunAppId);
    }

    @Override
    public void onAdClose(MovieData movieData) {
        AdfurikunRewardActivityBridge.onAdClose(movieData.adfurikunAppId);
        AdfurikunInterstitialActivityBridge.onAdClose(movieData.adfurikunAppId);
    }

}
