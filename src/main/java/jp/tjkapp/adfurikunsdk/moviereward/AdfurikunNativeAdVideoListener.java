package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * What the app hears of a native movie ad's playback, on the main thread.
 */
public interface AdfurikunNativeAdVideoListener {
    void onNativeAdViewPlayStart(String appId);

    void onNativeAdViewPlayFinish(String appId, Boolean isCompleted);

    void onNativeAdViewClicked(String appId);

    void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error);
}
