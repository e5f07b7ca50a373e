/*
 * Holds the settings and state shared by ad-network worker subclasses, and reports impression,
 * finish and click events for them. applyAdInfo copies values from an AdInfoDetail and the
 * mediator, so it must run before any method that reads mediator, appId, params or appPackageName.
 * setCustomParams filters caller key/value pairs into customParams, using limits from the
 * mediator's latest ad info. Each send method copies that map and hands it to a background thread
 * for reporting. testLoad and testPlay just forward to preload and play, which subclasses
 * override.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;
import android.os.Handler;

import com.glossomadslib.util.VeltaNexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各広告ネットワークの抽象ワーカークラス.
 */
abstract class AdnetworkWorkerCommon {
    protected String appPackageName;
    /**
     * Nothing in this class sets declaredPackageName; verifyPackageName compares against whatever
     * a subclass stores here, and a null value makes the check return false.
     */
    protected String declaredPackageName;

    protected String appId;
    protected int index;
    protected String userAgent;
    protected String userAdId;
    protected String adnetworkKey;
    /**
     * Stays at 0 on a fresh worker, or keeps its earlier value, when applyAdInfo finds no weight
     * for the current country.
     */
    protected int weight;
    /**
     * Private, so subclasses read and change it only through isLoaded and setLoaded.
     */
    private boolean loaded = false;
    protected Handler handler;
    protected boolean enabled = false;
    protected Bundle params;
    protected MovieMediatorCommon mediator;
    protected boolean testMode;
    /**
     * applyAdInfo, setCustomParams and destroy clear this map, so values never carry over from one
     * of those calls to the next.
     */
    protected Map<String, String> customParams = new HashMap<>();


    protected void preload() {
    }

    protected void play() {
    }

    abstract void initWorker();

    protected void onReady() {
    }

    abstract boolean isPrepared();

    abstract boolean isEnable();

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void resume() {
    }

    abstract String getAdnetworkKey();

    protected void applyAdInfo(AdInfoDetail adInfoDetail, MovieMediatorCommon mediator) {
        this.handler = mediator.handler;
        this.appId = mediator.appId;
        this.params = adInfoDetail.convertParamToBundle();
        this.userAgent = mediator.userAgent;
        this.userAdId = adInfoDetail.userAdId;
        this.adnetworkKey = adInfoDetail.adnetworkKey;
        String country = Util.getCurrentCountryCode();
        // The weight is looked up by country code. With weight {"JP"→5}, country "JP" sets weight
        // to 5, while "US" or a null entry leaves the field unchanged.
        if (adInfoDetail.weight.containsKey(country)) {
            Integer weight = adInfoDetail.weight.get(country);
            if (weight != null) {
                this.weight = weight;
            }
        }
        this.mediator = mediator;
        // The name is lower-cased here and equals is case-sensitive, so a declared name with
        // capitals never matches.
        appPackageName = AdfurikunSdk.getInstance().appInfo.packageName.toLowerCase();
        // Only the exact string "1" enables test mode; null or any other text gives false.
        testMode = "1".equals(adInfoDetail.testMode);
        customParams.clear();
    }

    /**
     * The network's parameters from the ad info.
     */
    protected Bundle getOptions() {
        return params;
    }

    public void update(Bundle bundle) {
    }

    public void testLoad() {
        preload();
    }

    public void testPlay() {
        play();
    }

    /**
     * パッケージ名検証をここで実行。
     * 正しければ、trueを返します。
     */
    protected boolean verifyPackageName() {
        // Needs applyAdInfo to have run first; a null appPackageName would throw here.
        if (appPackageName.equals(declaredPackageName)) {
            return true;
        }
        LogUtil.debug_w("adfurikun", "*******************************************************");
        LogUtil.debug_w("adfurikun", "It is different from the package name that is declared.");
        LogUtil.debug_w("adfurikun", "Please AppID is sure not wrong.");
        LogUtil.debug_w("adfurikun", "アプリのパッケージ名が申告されているものと違うようです。");
        LogUtil.debug_w("adfurikun", "広告枠IDが間違っていないか確認してください。");
        LogUtil.debug_w("adfurikun", "アプリのパッケージ名: " + appPackageName);
        LogUtil.debug_w("adfurikun", "申請中のパッケージ名: " + declaredPackageName);
        LogUtil.debug_w("adfurikun", "*******************************************************");
        return false;
    }

    protected boolean isSdkAvailable(String adnetworkName, String className) {
        // An empty network name or class name counts as "not available" without trying to load
        // anything.
        if (VeltaNexUtils.isEmpty(adnetworkName) || VeltaNexUtils.isEmpty(className)) {
            return false;
        }
        try {
            // Success only means the class is on the classpath; only ClassNotFoundException is
            // turned into false.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.detail_i("adfurikun", adnetworkName + " : sdk not found.");
            return false;
        }
        return true;
    }

    protected AdfurikunViewHolder getViewHolder() {
        return mediator.viewHolder;
    }

    protected void setViewSize(int width, int height) {
        mediator.setViewSize(width, height);
    }

    protected void destroy() {
        customParams.clear();
    }

    protected void sendImpression() {
        // Each report runs on its own thread so the network call stays off the caller's thread.
        // The custom params are copied when this method is called, so the thread reads a map that
        // no other thread changes.
        final Map<String, String> reported = new HashMap<>(getCustomParams());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiAccessUtil.recImpression(appId, userAdId, userAgent, "", reported);
            }
        }).start();
    }

    protected void sendFinished() {
        // The snapshot is taken as in sendImpression, so a later setCustomParams call cannot
        // change what this report sends.
        final Map<String, String> reported = new HashMap<>(getCustomParams());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiAccessUtil.recFinished(appId, userAdId, userAgent, reported);
            }
        }).start();
    }

    protected void sendClick() {
        final Map<String, String> reported = new HashMap<>(getCustomParams());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiAccessUtil.recClick(appId, userAdId, userAgent, reported);
            }
        }).start();
    }

    protected boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void setCustomParams(Map<String, String> cp) {
        // Clearing first makes each call replace the earlier set instead of merging, and a null
        // map leaves it empty.
        customParams.clear();
        if (cp == null) {
            return;
        }

        // デフォルト値
        int maxKey = 50;
        int maxValue = 100;
        int maxNum = 50;

        if (mediator != null
                && mediator.getInfo != null && mediator.getInfo.getLatestAdInfo() != null) {
            AdInfo adInfo = mediator.getInfo.getLatestAdInfo();
            maxKey = adInfo.getCustomMaxKeyLength();
            maxValue = adInfo.getCustomMaxValueLength();
            maxNum = adInfo.getCustomMaxKeyNum();
        }

        boolean valid = true;
        for (Map.Entry<String, String> entry : cp.entrySet()) {
            // maxNum counts accepted entries only. With maxNum 2 and entries a, b!, c, "b!" is
            // rejected and a and c fill the map. Which entries win depends on cp's iteration
            // order.
            if (customParams.size() >= maxNum) {
                break;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // Null or empty keys are dropped silently and do not trip the warning flag.
            if (key == null || key.length() <= 0) {
                continue;
            }

            // The key, and the value when it is non-empty, must pass isValidParam. A null or empty
            // value passes and is stored as "". Any rejected pair sets valid to false, so one
            // warning is logged after the loop.
            if (isValidParam(key)) {
                if (value != null && value.length() > 0) {
                    if (!isValidParam(value)) {
                        valid = false;
                        continue;
                    }
                }
            } else {
                valid = false;
                continue;
            }

            // Truncation happens after validation. A 60-character key keeps its first 50
            // characters when maxKey is 50, and two keys sharing that prefix collide, the later
            // put overwriting the earlier.
            if (key.length() > maxKey) {
                key = key.substring(0, maxKey);
            }
            if (value != null && value.length() > maxValue) {
                value = value.substring(0, maxValue);
            }
            customParams.put(key, value != null ? value : "");
        }

        if (!valid) {
            LogUtil.debug_i("adfurikun", "invalid params [a-zA-Z0-9_-]");
        }
    }

    private boolean isValidParam(String param) {
        return Util.isMatch(param, "[a-zA-Z0-9_-]*");
    }

    protected Map<String, String> getCustomParams() {
        // Returns the live map, not a copy; the send methods make their own copies before leaving
        // the caller's thread.
        return customParams;
    }
}
