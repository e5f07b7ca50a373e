package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * リワード・インタースティシャル動画のメディエイター: builds a worker for each network in the
 * app's ad info, preloads them, keeps the prepared ones in workerQueue, plays the one of highest
 * weight and tells the app's listener, on the main thread, what happens. NativeAdMovieMediator
 * builds on it.
 */
class MovieMediator extends MovieMediatorCommon {
    private static final String WORKER_CLASS = "jp.tjkapp.adfurikunsdk.moviereward.AdnetworkWorker_";

    private AdInfo adInfo;
    private boolean resumed = false;
    /** A load asked for before there were workers to load. */
    private boolean loadPending = false;

    MovieMediator(String appId, AdfurikunMovieType.AdType type) {
        this(appId, type.adType);
    }

    MovieMediator(String appId, int adType) {
        setUp(appId, adType);
        final GetInfo.GetInfoListener common = getInfoListener;
        getInfoListener = new GetInfo.GetInfoListener() {
            @Override
            public void updateSuccess(AdInfo adInfo) {
                common.updateSuccess(adInfo);
            }

            @Override
            public void updateFail(int statusCode, String message, Exception e) {
                common.updateFail(statusCode, message, e);
                // Told once, when the retries have all failed; getAdInfoOrRetry goes on retrying.
                if (infoFailed && retryCount == maxRetry + 1) {
                    onAdInfoFailed();
                }
            }
        };
    }

    void onAdInfoFailed() {
        tell(listener -> listener.onPrepareFailure(appId,
                new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD_INFO)));
    }

    /**
     * The name of a worker class, less the network's key.
     */
    String workerClass() {
        return WORKER_CLASS;
    }

    @Override
    protected boolean start() {
        if (!super.start()) {
            return false;
        }
        scheduleRefresh(GetInfo.CacheExpirationSettings.SDK_SETTINGS);
        return true;
    }

    @Override
    protected boolean resume() {
        if (!super.resume()) {
            return false;
        }
        resumed = true;
        if (autoLoad && 1 == loadMode) {
            preloadAll();
        }
        return true;
    }

    @Override
    protected boolean pause() {
        resumed = false;
        return super.pause();
    }

    @Override
    protected void applyAdInfo(final AdInfo adInfo, boolean isOnce, boolean clear) {
        super.applyAdInfo(adInfo, isOnce, clear);
        if (adInfo == null || this.adInfo != null && this.adInfo.json.equals(adInfo.json)) {
            return;
        }
        this.adInfo = adInfo;
        Util.runOnMainThread(() -> setUpWorkers(adInfo));
    }

    /**
     * Replaces the workers with one for each of the info's networks that has a worker class, that
     * the app's package is declared for and whose SDK is there.
     */
    private void setUpWorkers(AdInfo adInfo) {
        for (AdnetworkWorkerCommon worker : workers) {
            worker.destroy();
        }
        workers.clear();
        workerQueue.clear();
        for (AdInfoDetail detail : adInfo.adInfoDetailArray) {
            AdnetworkWorkerCommon worker;
            try {
                worker = (AdnetworkWorkerCommon) Class.forName(workerClass() + detail.adnetworkKey)
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                LogUtil.debug_w("adfurikun", "no worker for adnetwork " + detail.adnetworkKey);
                continue;
            }
            worker.applyAdInfo(detail, this);
            worker.declaredPackageName = adInfo.packageName;
            if (worker.verifyPackageName() && worker.isEnable()) {
                worker.initWorker();
                workers.add(worker);
            }
        }
        if (1 == loadMode && resumed) {
            startNoFillTimer();
        }
        if (loadPending || autoLoad && 1 == loadMode && resumed) {
            loadPending = false;
            preloadAll();
        }
    }

    void load() {
        loadPending = workers.isEmpty();
        preloadAll();
    }

    private void preloadAll() {
        for (AdnetworkWorkerCommon worker : workers) {
            preload(worker);
        }
    }

    private void preload(AdnetworkWorkerCommon worker) {
        if (!workerQueue.contains(worker)) {
            recordAdLookup(worker.getAdnetworkKey(), false);
            worker.preload();
        }
    }

    boolean isPrepared() {
        for (AdnetworkWorkerCommon worker : workerQueue) {
            if (worker.isPrepared()) {
                return true;
            }
        }
        return false;
    }

    void play() {
        AdnetworkWorkerCommon worker = nextWorker();
        if (worker != null) {
            worker.play();
        }
    }

    /**
     * Takes the prepared worker of highest weight off the queue; null, reported, when none is.
     */
    AdnetworkWorkerCommon nextWorker() {
        AdnetworkWorkerCommon best = null;
        for (AdnetworkWorkerCommon worker : workerQueue) {
            if (worker.isPrepared() && (best == null || worker.weight > best.weight)) {
                best = worker;
            }
        }
        if (best == null) {
            sendQueueEmpty();
        }
        workerQueue.remove(best);
        return best;
    }

    void onLoadSuccess(AdnetworkWorker worker) {
        boolean first = workerQueue.isEmpty();
        if (queue(worker) && first) {
            tell(listener -> listener.onPrepareSuccess(appId));
        }
    }

    /**
     * Queues a worker that is ready; false, queuing nothing, when it is no longer this mediator's.
     */
    boolean queue(AdnetworkWorkerCommon worker) {
        if (!workers.contains(worker)) {
            return false;
        }
        recordAdReady(worker.getAdnetworkKey());
        if (!workerQueue.contains(worker)) {
            workerQueue.add(worker);
        }
        return true;
    }

    void onClose(AdnetworkWorker worker) {
        if (1 == loadMode) {
            preload(worker);
        }
    }

    interface Call<L> {
        void on(L listener);
    }

    /**
     * Tells the app's listener, if there is one, on the main thread.
     */
    void tell(Call<AdfurikunMovieListener> call) {
        tell(AdfurikunSdk.getInstance().listener, call);
    }

    static <L> void tell(final L listener, final Call<L> call) {
        Util.runOnMainThread(() -> {
            if (listener != null) {
                call.on(listener);
            }
        });
    }
}
