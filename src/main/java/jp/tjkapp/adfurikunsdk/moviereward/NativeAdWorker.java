package jp.tjkapp.adfurikunsdk.moviereward;

import android.view.View;

/**
 * ネイティブ動画広告のワーカーの基底クラス. A worker builds its network's ad view and reports
 * what the ad does through the notify methods; the mediator passes it on.
 */
public abstract class NativeAdWorker extends AdnetworkWorkerCommon {
    /** Whether the movie shown last has been watched to the end. */
    protected boolean isMovieCompleted = false;

    /**
     * Builds the ad's view at the size and starts it.
     */
    abstract void showAd(int width, int height);

    abstract void layoutAd(int width, int height);

    abstract View getView();

    protected boolean isAdNetworkEnable(String adnetworkKey, String className) {
        return isSdkAvailable("adnetwork " + adnetworkKey, className);
    }

    private NativeAdMovieMediator nativeMediator() {
        return (NativeAdMovieMediator) mediator;
    }

    protected void notifyLoadSuccess(AdfurikunMovieNativeAdInfo info) {
        setLoaded(true);
        nativeMediator().onLoadSuccess(this, info);
    }

    protected void notifyLoadFail(AdfurikunMovieError error, String adnetworkKey) {
        setLoaded(false);
        LogUtil.debug("adfurikun", adnetworkKey + " load failed");
        nativeMediator().onLoadFail(error);
    }

    protected void notifyClick() {
        sendClick();
        nativeMediator().tellVideo(listener -> listener.onNativeAdViewClicked(appId));
    }

    /**
     * The ad's movie has started playing.
     */
    protected void notifyImpression() {
        isMovieCompleted = false;
        sendImpression();
        nativeMediator().tellVideo(listener -> listener.onNativeAdViewPlayStart(appId));
    }

    protected void notifyMovieFinish(boolean stoppedEarly) {
        if (!stoppedEarly) {
            sendFinished();
        }
        nativeMediator().tellVideo(listener -> listener.onNativeAdViewPlayFinish(appId, !stoppedEarly));
    }
}
