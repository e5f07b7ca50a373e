package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * What the app hears of a native movie ad's loads, on the main thread.
 */
public interface AdfurikunNativeAdLoadListener {
    void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo movieAdInfo, String appId);

    void onNativeAdLoadError(AdfurikunMovieError error, String appId);
}
