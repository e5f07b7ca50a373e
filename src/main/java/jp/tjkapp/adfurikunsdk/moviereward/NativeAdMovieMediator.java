package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.View;

/**
 * ネイティブ動画広告のメディエイター: builds a NativeAdWorker for each network in the app's ad
 * info, loads them when the app asks, shows the prepared one of highest weight and tells the ad's
 * listeners, on the main thread, what happens.
 */
class NativeAdMovieMediator extends MovieMediator {
    /** The ad type of native movie ads, as MovieMediatorCommon knows it. */
    private static final int NATIVE_AD = 15;
    private static final String WORKER_CLASS = "jp.tjkapp.adfurikunsdk.moviereward.NativeAdWorker_";

    AdfurikunNativeAdLoadListener loadListener;
    AdfurikunNativeAdVideoListener videoListener;
    /** The worker whose ad was shown last. */
    private NativeAdWorker shown;

    NativeAdMovieMediator(String appId) {
        super(appId, NATIVE_AD);
        autoLoad = false;
    }

    @Override
    String workerClass() {
        return WORKER_CLASS;
    }

    @Override
    void onAdInfoFailed() {
        onLoadFail(new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD_INFO));
    }

    /**
     * Shows the prepared ad of highest weight at the view's size.
     */
    @Override
    void play() {
        NativeAdWorker worker = (NativeAdWorker) nextWorker();
        if (worker != null) {
            shown = worker;
            worker.showAd(viewHolder.getWidth(), viewHolder.getHeight());
        }
    }

    View getShownView() {
        return shown != null ? shown.getView() : null;
    }

    void changeAdSize(int width, int height) {
        setViewSize(width, height);
        if (shown != null) {
            shown.layoutAd(width, height);
        }
    }

    void onLoadSuccess(NativeAdWorker worker, final AdfurikunMovieNativeAdInfo info) {
        if (queue(worker)) {
            tell(loadListener, listener -> listener.onNativeAdLoadFinish(info, appId));
        }
    }

    void onLoadFail(final AdfurikunMovieError error) {
        tell(loadListener, listener -> listener.onNativeAdLoadError(error, appId));
    }

    void tellVideo(Call<AdfurikunNativeAdVideoListener> call) {
        tell(videoListener, call);
    }
}
