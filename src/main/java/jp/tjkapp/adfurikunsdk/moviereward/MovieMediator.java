package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * リワード・インタースティシャル動画のメディエイター: builds a worker for each network in the
 * app's ad info, preloads them, keeps the prepared ones in workerQueue, plays the one of highest
 * weight and tells the app's listener, on the main thread, what happens.
 */
class MovieMediator extends MovieMediatorCommon {
    private static final String WORKER_CLASS = "jp.tjkapp.adfurikunsdk.moviereward.AdnetworkWorker_";

    private AdInfo adInfo;
    private boolean resumed = false;

    MovieMediator(String appId, AdfurikunMovieType.AdType type) {
        setUp(appId, type.adType);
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
                    tell(listener -> listener.onPrepareFailure(appId,
                            new AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD_INFO)));
                }
            }
        };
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
        if (1 == loadMode) {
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
                worker = (AdnetworkWorkerCommon) Class.forName(WORKER_CLASS + detail.adnetworkKey)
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
            preloadAll();
        }
    }

    void load() {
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
        AdnetworkWorkerCommon best = null;
        for (AdnetworkWorkerCommon worker : workerQueue) {
            if (worker.isPrepared() && (best == null || worker.weight > best.weight)) {
                best = worker;
            }
        }
        if (best == null) {
            sendQueueEmpty();
            return;
        }
        workerQueue.remove(best);
        best.play();
    }

    void onLoadSuccess(AdnetworkWorker worker) {
        if (!workers.contains(worker)) {
            return;
        }
        recordAdReady(worker.getAdnetworkKey());
        boolean first = workerQueue.isEmpty();
        if (!workerQueue.contains(worker)) {
            workerQueue.add(worker);
        }
        if (first) {
            tell(listener -> listener.onPrepareSuccess(appId));
        }
    }

    void onClose(AdnetworkWorker worker) {
        if (1 == loadMode) {
            preload(worker);
        }
    }

    interface Call {
        void on(AdfurikunMovieListener listener);
    }

    /**
     * Tells the app's listener, if there is one, on the main thread.
     */
    void tell(final Call call) {
        Util.runOnMainThread(() -> {
            AdfurikunMovieListener listener = AdfurikunSdk.getInstance().listener;
            if (listener != null) {
                call.on(listener);
            }
        });
    }
}
