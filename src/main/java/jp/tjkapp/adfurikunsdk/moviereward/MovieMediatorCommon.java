/*
 * Coordinates ad-network workers for one ad slot. setUp creates the handler thread, the GetInfo
 * client and empty worker collections, and must run first because the other methods use them. Ad
 * info arrives through getInfoListener or the periodic settings tasks and goes through
 * applyAdInfo, whose load mode decides whether the refresh and no-fill timers run. A lifecycle
 * state refuses repeated transitions and makes background tasks quit once stopped. readyInfoMap
 * pairs each lookup with a later ready event, and a no-fill task polls every three seconds to
 * report fill and no-fill events.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;
import android.os.HandlerThread;

import com.glossomadslib.device.VeltaNexDevice;
import com.glossomadslib.util.VeltaNexUtils;
import com.glossomadslib.util.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 各広告ネットワークのワーカーを中継するメディエイターの共通クラス。
 */
abstract class MovieMediatorCommon {

    protected GetInfo getInfo;

    protected String appId;
    protected String userAgent;
    protected String sessionHash;
    protected int adType;
    protected Handler handler;
    protected LinkedList<AdnetworkWorkerCommon> workerQueue;
    protected ArrayList<AdnetworkWorkerCommon> workers;
    protected int loadIndex;
    /**
     * Seconds the worker queue has stayed empty, counted in steps of 3 by the no-fill task.
     */
    private int noFillElapsed;
    /**
     * Holds 300 only until the first tick that finds an AD_NOFILL event, which overwrites it.
     */
    private int noFillInterval = 300;
    /**
     * Tells whether the no-fill loop should be running; resume posts the task only while this is
     * false.
     */
    private boolean scheduled = false;
    /**
     * Makes sendAdFill fire once each time the queue goes from empty to non-empty.
     */
    private boolean noFillSent = false;
    protected Map<String, AdNetworkReadyInfo> readyInfoMap;
    protected AdfurikunViewHolder viewHolder;

    protected boolean infoFailed = false;
    protected boolean appInitNeeded = true;

    protected boolean initialized = true;
    protected boolean autoLoad = true;
    protected boolean paused = false;

    /**
     * Holds the last value read from the head of the queue, so isTestMode still answers once the
     * queue is empty.
     */
    private boolean testModeCache;

    /**
     * 現在のロードモード.
     */
    protected int loadMode = -1;

    protected int retryCount = 0;
    protected int maxRetry = 3;

    private LifeCycleState lifeCycleState;

    protected GetInfo.GetInfoListener getInfoListener = new GetInfo.GetInfoListener() {
        @Override
        public void updateSuccess(AdInfo ai) {
            // A successful update resets the backoff used by getAdInfoOrRetry.
            retryCount = 0;
            if (ai == null) {
                return;
            }
            applyAdInfo(ai, true, false);
        }

        @Override
        public void updateFail(int statusCode, String errorMsg, Exception e) {
            LogUtil.detail_i("adfurikun", "配信情報がありません。" + errorMsg);
            if (!isStopped()) {
                // A null result means a delayed retry was posted; a non-null one is cached info
                // returned after enough retries.
                AdInfo tempInfo = getAdInfoOrRetry();
                if (tempInfo != null) {
                    applyAdInfo(tempInfo, false, false);
                } else {
                    // 配信情報取得失敗
                    infoFailed = true;
                }
            } else {
                // アプリ停止中なので配信情報の取得失敗を無視
                infoFailed = false;
            }
        }
    };

    protected void setUp(String appId, int adType) {
        // The current time in milliseconds is joined with appId before hashing, so every setUp
        // call gets a new sessionHash.
        sessionHash = VeltaNexUtils.convertToSHA1(System.currentTimeMillis() + appId);
        this.appId = appId;
        this.adType = adType;
        userAgent = VeltaNexDevice.getUserAgent();
        getInfo = new GetInfo(this.appId, userAgent, adType);

        String handlerName = "adfurikun_movie_reward";
        // adType 15 gets its own thread name. Each call starts a new HandlerThread, and every task
        // posted below runs on it; the thread of an earlier call is quit.
        if (15 == adType) {
            handlerName = "adfurikun_native_ad_movie";
        }
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread(handlerName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // destroy and isTestMode dereference these collections, so they need setUp to have run.
        workers = new ArrayList<>();
        workerQueue = new LinkedList<>();
        readyInfoMap = new HashMap<>();
        lifeCycleState = LifeCycleState.INIT;
    }

    /**
     * Posted with backoff by getAdInfoOrRetry, and forces a fresh fetch unless the mediator is
     * stopped by then.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // ロード中にアプリ停止されていたら
            if (isStopped()) {
                LogUtil.detail("adfurikun", "アプリ停止中: GetInfoRetryTaskを終了");
                return;
            }
            if (getInfo != null) {
                getInfo.forceUpdate();
            }
        }
    };

    protected void sendAppInitOnce() {
        if (appInitNeeded) {
            // applyAdInfo sets appInitNeeded back to true at its end, so every applyAdInfo call
            // with isOnce true sends app-init again.
            AdfurikunEventTracker.INSTANCE.sendAppInit(this);
            appInitNeeded = false;
        }
    }

    protected Runnable serverSettingsTask = new Runnable() {
        @Override
        public void run() {
            // 配信情報取得失敗時はキャッシュの読み込みを停止
            if (!infoFailed && !isStopped()) {
                // A null result is passed through as well; applyAdInfo then keeps the current
                // loadMode. The follow-up post reschedules this same task, and scheduleRefresh
                // ends the loop in load mode 2, after cancellation or after destroy.
                AdInfo adInfo = getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
                applyAdInfo(adInfo, false, false);
            }

            // インターバルを10秒空ける
            HandlerUtils.postDelayed(handler, new Runnable() {
                @Override
                public void run() {
                    scheduleRefresh(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
                }
            }, 1000 * 10);
        }
    };

    protected Runnable sdkSettingsTask = new Runnable() {
        @Override
        public void run() {
            // 配信情報取得失敗時はキャッシュの読み込みを停止
            if (!infoFailed && !isStopped()) {
                // Unlike serverSettingsTask, only non-null info is applied, and it is applied with
                // isOnce set. Its follow-up schedules serverSettingsTask, so this task runs once
                // per SDK_SETTINGS request.
                AdInfo adInfo = getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SDK_SETTINGS);
                if (adInfo != null) {
                    applyAdInfo(adInfo, true, false);
                }
            }

            // インターバルを10秒空ける
            HandlerUtils.postDelayed(handler, new Runnable() {
                @Override
                public void run() {
                    scheduleRefresh(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
                }
            }, 1000 * 10);
        }
    };

    protected void sendNetworkError() {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, null, new EventErrorInfo("network_error"));
    }

    protected void sendQueueEmpty() {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, null, new EventErrorInfo("queue_empty"));
    }

    protected void sendExpired(String adnetworkKey) {
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, adnetworkKey, new EventErrorInfo("expired"));
    }

    protected void sendPlayError(String adnetworkKey, int code, String message) {
        EventErrorInfo errorInfo = new EventErrorInfo("play_error", code, message);
        AdfurikunEventTracker.INSTANCE.sendVideoError(this, adnetworkKey, errorInfo);
    }

    protected void startNoFillTimer() {
        // Starts only when no task object exists, resetting the elapsed count; createNoFillTask
        // builds the task and posts it at once.
        if (noFillTask == null) {
            noFillElapsed = 0;
            scheduled = true;

            HandlerUtils.post(handler, createNoFillTask());
        }
    }

    protected void stopNoFillTimer() {
        // Unlike pause, this resets the count and drops the task object, so the next start builds
        // a new one.
        if (noFillTask != null) {
            noFillElapsed = 0;
            scheduled = false;

            HandlerUtils.removeCallbacks(handler, noFillTask);
            noFillTask = null;
        }
    }

    protected void notifyIfMissing(AdnetworkWorkerCommon worker, List<AdnetworkWorkerCommon> workers) {
        // A lookup is recorded only for a worker that is absent from the given list.
        if (worker != null && workers != null && !workers.contains(worker)) {
            recordAdLookup(worker.getAdnetworkKey(), false);
        }
    }

    protected void recordAdLookup(String adnetworkKey, boolean isRetry) {
        // A first lookup, or an explicit retry, stores a new start time and sends a lookup event.
        // A repeated non-retry lookup while still waiting only bumps the retry count, so two calls
        // with "X" and false give one event and a retry count of 1.
        if (!isWaitingFor(adnetworkKey) || isRetry) {
            if (readyInfoMap != null) {
                readyInfoMap.put(adnetworkKey, new AdNetworkReadyInfo(adnetworkKey, System.currentTimeMillis()));
            }
            AdfurikunEventTracker.INSTANCE.sendAdLookup(this, adnetworkKey);
        } else {
            if (readyInfoMap != null) {
                AdNetworkReadyInfo info = readyInfoMap.get(adnetworkKey);
                if (info != null) {
                    info.setRetryCount(info.getRetryCount() + 1);
                }
            }
        }
    }

    protected void recordAdReady(String adnetworkKey) {
        // Only a key with a pending lookup sends a ready event; the entry is then removed, so a
        // second ready for the same key is ignored.
        if (isWaitingFor(adnetworkKey)) {
            AdNetworkReadyInfo info = readyInfoMap.get(adnetworkKey);
            if (info != null) {
                info.setReadyTime(System.currentTimeMillis());
                AdfurikunEventTracker.INSTANCE.sendAdReady(
                        this, adnetworkKey, info.getRetryCount(), info.getTryTime());
                readyInfoMap.remove(adnetworkKey);
            }
        }
    }

    protected boolean isWaitingFor(String adnetworkKey) {
        if (readyInfoMap != null) {
            return readyInfoMap.containsKey(adnetworkKey);
        }
        return false;
    }

    protected void clearReadyInfo() {
        if (readyInfoMap != null) {
            readyInfoMap.clear();
        }
    }

    protected void applyAdInfo(AdInfo adInfo, boolean isOnce, boolean clear) {
        if (isOnce) {
            sendAppInitOnce();
        }

        // The old mode is kept to detect a switch from 2 to 1; a null adInfo leaves loadMode as it
        // was.
        int oldMode = loadMode;
        if (adInfo != null) {
            loadMode = adInfo.getLoadMode();
        }

        // ロードモード 2: プリロードなし, 1: プリロードあり
        if (2 == loadMode) {
            // Mode 2 stops the no-fill timer and cancels both settings tasks. Only a change from 2
            // to 1 restarts the refresh; -1 to 1 schedules nothing here.
            stopNoFillTimer();
            HandlerUtils.removeCallbacks(handler, serverSettingsTask);
            HandlerUtils.removeCallbacks(handler, sdkSettingsTask);
        } else if (2 == oldMode
                && 1 == loadMode) {
            scheduleRefresh(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
        }

        // Any applied info, even null, clears the failure flag, so the settings tasks read the
        // cache again.
        infoFailed = false;
        appInitNeeded = true;
    }

    protected boolean start() {
        // Refused while already started or resumed; otherwise the mediator's own listener is
        // registered on GetInfo.
        if (lifeCycleState == LifeCycleState.START || lifeCycleState == LifeCycleState.RESUME) {
            return false;
        }

        lifeCycleState = LifeCycleState.START;
        getInfo.setGetInfoListener(this.getInfoListener);
        return true;
    }

    protected boolean resume() {
        if (lifeCycleState == LifeCycleState.RESUME) {
            return false;
        }

        lifeCycleState = LifeCycleState.RESUME;
        // No-fill polling restarts on resume only in load mode 1, and only if it is not already
        // scheduled.
        if (1 == loadMode) {
            if (!scheduled) {
                scheduled = true;

                HandlerUtils.post(handler, createNoFillTask());
            }
        }

        return true;
    }

    protected boolean pause() {
        if (lifeCycleState == LifeCycleState.PAUSE || lifeCycleState == LifeCycleState.STOP) {
            return false;
        }

        lifeCycleState = LifeCycleState.PAUSE;
        // The posted task is removed but the object is kept, so a later resume reposts the same
        // Runnable.
        if (noFillTask != null) {
            scheduled = false;

            HandlerUtils.removeCallbacks(handler, noFillTask);
        }

        return true;
    }

    protected boolean stop() {
        if (lifeCycleState == LifeCycleState.STOP) {
            return false;
        }

        lifeCycleState = LifeCycleState.STOP;
        return true;
    }

    protected boolean isStopped() {
        // Both STOP and DESTROY count as stopped, so the retry and settings tasks skip their work
        // in either state.
        return (lifeCycleState == LifeCycleState.STOP || lifeCycleState == LifeCycleState.DESTROY);
    }

    protected void setViewSize(int width, int height) {
        // The first call creates the holder; later calls update it in place, so workers that got
        // it through getViewHolder see the new size.
        if (viewHolder == null) {
            viewHolder = new AdfurikunViewHolder(width, height);
        } else {
            viewHolder.setWidth(width);
            viewHolder.setHeight(height);
        }
    }

    protected void setViewHolder(AdfurikunViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    protected AdInfo getCurrentAdInfo() {
        return getInfo != null ? getInfo.getCachedAdInfo() : null;
    }

    protected void setGetInfoListener(GetInfo.GetInfoListener listener) {
        if (getInfo != null) {
            getInfo.setGetInfoListener(listener);
        }
    }

    protected AdInfo fetchAdInfo(GetInfo.GetInfoListener listener) {
        AdInfo adInfo = null;
        if (getInfo != null) {
            getInfo.setGetInfoListener(listener);
            adInfo = getInfo.getAdInfo(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
        }
        return adInfo;
    }

    protected LinkedList<AdnetworkWorkerCommon> getWorkerQueue() {
        return workerQueue;
    }

    /**
     * Marks DESTROY first so scheduleRefresh and isStopped refuse new work, then removes pending
     * tasks, destroys every worker and quits the mediator's thread. readyInfoMap becomes null, so
     * isWaitingFor returns false afterwards.
     */
    protected void destroy() {
        lifeCycleState = LifeCycleState.DESTROY;
        HandlerUtils.removeCallbacks(handler, serverSettingsTask);
        HandlerUtils.removeCallbacks(handler, sdkSettingsTask);

        if (getInfo != null) {
            getInfo.destroy();
        }
        if (readyInfoMap != null) {
            readyInfoMap.clear();
            readyInfoMap = null;
        }

        HandlerUtils.removeCallbacks(handler, retryTask);
        if (noFillTask != null) {
            HandlerUtils.removeCallbacks(handler, noFillTask);
            noFillTask = null;
        }

        for (int i = 0; i < workers.size(); i++) {
            AdnetworkWorkerCommon worker = workers.get(i);
            if (worker != null) {
                worker.destroy();
            }
        }
        workerQueue.clear();
        workers.clear();
        handler.getLooper().quitSafely();
    }

    public boolean isTestMode() {
        // キューが空の場合は前回の値を返す
        if (!workerQueue.isEmpty()) {
            // Reads the testMode of the worker at the head of the queue without removing it.
            testModeCache = workerQueue.peek().testMode;
        }
        return testModeCache;
    }

    protected Runnable noFillTask = null;

    private Runnable createNoFillTask() {
        if (noFillTask == null) {
            noFillTask = new Runnable() {
                @Override
                public void run() {
                    // A tick does work only when the latest info carries an AD_NOFILL event;
                    // otherwise it just reposts itself.
                    if (getInfo.getLatestAdInfo() != null) {
                        AdInfoEvent adInfoEvent =
                                getInfo.getLatestAdInfo().adInfoEventMap.get(AdInfoEvent.EventType.AD_NOFILL.getKey());
                        if (adInfoEvent != null) {
                            noFillInterval = adInfoEvent.getInterval();
                            if (!workers.isEmpty()) {
                                if (workerQueue.isEmpty()) {
                                    // With interval 9, three ticks on an empty queue reach 9, send
                                    // no-fill with a start time nine seconds back, and reset the
                                    // count.
                                    noFillElapsed += 3;
                                    if (noFillInterval <= noFillElapsed) {
                                        long noFillStartTime =
                                                System.currentTimeMillis() / 1000L - noFillElapsed;
                                        noFillElapsed = 0;
                                        AdfurikunEventTracker.INSTANCE.sendAdNoFill(
                                            MovieMediatorCommon.this, noFillStartTime);
                                    }
                                    // Clearing this while the queue is empty lets the next fill
                                    // send sendAdFill again.
                                    noFillSent = false;
                                }

                                if (!workerQueue.isEmpty() && !noFillSent) {
                                    noFillElapsed = 0;
                                    noFillSent = true;
                                    AdfurikunEventTracker.INSTANCE.sendAdFill(MovieMediatorCommon.this);
                                }
                            }
                        }
                    }
                    // The task reposts itself every three seconds; only removeCallbacks stops the
                    // loop, and createNoFillTask returns the same instance.
                    HandlerUtils.postDelayed(handler, createNoFillTask(), 1000 * 3);
                }
            };
        }
        return noFillTask;
    }

    protected AdInfo getAdInfoOrRetry() {
        AdInfo currInfo = getCurrentAdInfo();

        // Once more than two retries have failed and cached info exists, that info is returned and
        // the count is reset.
        if (retryCount > 2) {
            if (currInfo != null) {
                retryCount = 0;
                return currInfo;
            }
        }

        retryCount ++;
        // The index cycles 0 to 4, and the delay is index² × 30 s: 0, 30, 120, 270 and 480
        // seconds, then 0 again. For example, a third retry with no cache waits 120 seconds.
        int index = (retryCount - 1) % 5;
        HandlerUtils.postDelayed(handler, retryTask, index * index * 1000 * 30);

        return null;
    }

    protected void scheduleRefresh(GetInfo.CacheExpirationSettings settings) {
        // Nothing is scheduled once GetInfo is canceled or the load mode is 2.
        if ((getInfo != null && getInfo.isGetInfoCanceled())
                || 2 == loadMode) {
            return;
        }
        if (lifeCycleState != LifeCycleState.DESTROY) {
            if (settings == GetInfo.CacheExpirationSettings.SERVER_SETTINGS) {
                HandlerUtils.post(handler, serverSettingsTask);
            } else {
                HandlerUtils.post(handler, sdkSettingsTask);
            }
        }
    }

    enum LifeCycleState {
        INIT, START, RESUME, PAUSE, STOP, DESTROY
    }
}
