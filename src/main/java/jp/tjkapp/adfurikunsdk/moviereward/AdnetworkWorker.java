/*
 * Base for reward and interstitial network workers. Subclasses call the notify methods, which
 * update the load and play flags and then either tell the app's listener through the mediator or
 * hand the event to the MovieMediator itself.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * リワード・インタースティシャル動画のワーカーの基底クラス. A worker reports what its network
 * does through the notify methods; the mediator passes it on.
 */
public abstract class AdnetworkWorker extends AdnetworkWorkerCommon {
    protected boolean isPlayFinished = false;
    protected boolean isLoading = false;
    private boolean playing = false;

    abstract String getAdnetworkName();

    abstract boolean isProvideTestMode();

    protected String logPrefix() {
        return "[" + getAdnetworkKey() + " " + getAdnetworkName() + "]";
    }

    protected boolean isRewardType() {
        // Compares the mediator's numeric type with REWARD's 12, so any other value, such as
        // INTERSTITIAL's 14, is not reward.
        return mediator.adType == AdfurikunMovieType.AdType.REWARD.adType;
    }

    protected boolean isAdnetworkEnable(String adnetworkKey, String className) {
        return isSdkAvailable(getAdnetworkName() + "(" + adnetworkKey + ")", className);
    }

    protected boolean isPlaying() {
        return playing;
    }

    protected void setPlaying(boolean playing) {
        this.playing = playing;
    }

    protected void sendFinish() {
        sendFinished();
    }

    private MovieMediator movieMediator() {
        // The cast needs this worker's mediator to be a MovieMediator; any other type throws
        // ClassCastException.
        return (MovieMediator) mediator;
    }

    private MovieData movieData() {
        // Builds a fresh MovieData for each event, naming this worker's app ID and network key.
        return new MovieData(appId, getAdnetworkKey());
    }

    protected void notifyLoadSuccess() {
        isLoading = false;
        setLoaded(true);
        movieMediator().onLoadSuccess(this);
    }

    /**
     * Only the flags change and the failure is logged; the mediator is not called.
     */
    protected void notifyLoadFail() {
        isLoading = false;
        setLoaded(false);
        LogUtil.debug("adfurikun", logPrefix() + "load failed");
    }

    protected void notifyStart() {
        movieMediator().tell(listener -> listener.onStartPlaying(movieData()));
    }

    protected void notifyFinish() {
        movieMediator().tell(listener -> listener.onFinishedPlaying(movieData()));
    }

    protected void notifyPlayFail() {
        movieMediator().tell(listener -> listener.onFailedPlaying(movieData()));
    }

    protected void notifyError(int code, String message) {
        // The play error is reported before the app hears onFailedPlaying.
        mediator.sendPlayError(getAdnetworkKey(), code, message);
        notifyPlayFail();
    }

    protected void notifyClose() {
        // The app's listener is told first, and then the mediator's onClose runs with this worker.
        movieMediator().tell(listener -> listener.onAdClose(movieData()));
        movieMediator().onClose(this);
    }

    protected void finishPlaying() {
        setPlaying(false);
    }
}
