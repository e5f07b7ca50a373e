/*
 * Keeps the SDK's shared state in one static instance: the activity and contexts set by init, the
 * platform info, the app's listener, and a map from app ID to its MovieMediator. The public static
 * calls look up the mediator by app ID and forward to it, so calls for an ID never added do
 * nothing. init must come before addAppId or any fetch, because server access reads the
 * application context.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 動画広告SDKの入口. One mediator per app ID; the app's listener hears every app ID's events.
 */
public class AdfurikunSdk {
    private static final AdfurikunSdk sInstance = new AdfurikunSdk();

    ApplicationInfo appInfo;
    Context context;
    Context appContext;
    Activity currentActivity;
    String platformType;
    String platformVersion;
    AdfurikunMovieListener listener;
    final Map<String, MovieMediator> mediators = new HashMap<>();

    static AdfurikunSdk getInstance() {
        return sInstance;
    }

    /**
     * SDKの初期化. Calling it again only changes the activity that ads are shown over.
     */
    public static void init(Activity activity) {
        // A null activity is ignored, and the contexts from any earlier call are kept.
        if (activity == null) {
            return;
        }
        sInstance.currentActivity = activity;
        sInstance.context = activity;
        sInstance.appContext = activity.getApplicationContext();
        sInstance.appInfo = activity.getApplicationInfo();
    }

    /**
     * 広告枠の追加: sets up and starts a mediator for the app ID, once.
     */
    public static void addAppId(String appId, AdfurikunMovieType.AdType adType) {
        // Null, empty or already added IDs are ignored, so initializing twice never makes a second
        // mediator; after removeAppId the same ID can be added again.
        if (appId == null || appId.length() == 0 || sInstance.mediators.containsKey(appId)) {
            return;
        }
        MovieMediator mediator = new MovieMediator(appId, adType);
        sInstance.mediators.put(appId, mediator);
        mediator.start();
    }

    public static void removeAppId(String appId) {
        // Removing before destroy means later lookups for this ID return null at once.
        MovieMediator mediator = sInstance.mediators.remove(appId);
        if (mediator != null) {
            mediator.destroy();
        }
    }

    public static void setPlatformInfo(String platformType, String platformVersion) {
        sInstance.platformType = platformType;
        sInstance.platformVersion = platformVersion;
    }

    public static void setAdfurikunMovieListener(AdfurikunMovieListener listener) {
        sInstance.listener = listener;
    }

    public static void releaseAdfurikunMovieListener() {
        sInstance.listener = null;
    }

    /**
     * 広告読み込み開始 (the app is resumed).
     */
    public static void startLoading(String appId) {
        MovieMediator mediator = mediator(appId);
        if (mediator != null) {
            mediator.resume();
        }
    }

    /**
     * 広告読み込み停止 (the app is paused).
     */
    public static void stopLoading(String appId) {
        MovieMediator mediator = mediator(appId);
        if (mediator != null) {
            mediator.pause();
        }
    }

    /**
     * Loads ads now, in either load mode.
     */
    public static void load(String appId) {
        MovieMediator mediator = mediator(appId);
        if (mediator != null) {
            mediator.load();
        }
    }

    public static boolean isPrepared(String appId) {
        MovieMediator mediator = mediator(appId);
        return mediator != null && mediator.isPrepared();
    }

    public static void play(String appId) {
        MovieMediator mediator = mediator(appId);
        if (mediator != null) {
            mediator.play();
        }
    }

    private static MovieMediator mediator(String appId) {
        // A null app ID gives no mediator, so every forwarding call does nothing for it and
        // isPrepared returns false.
        return appId != null ? sInstance.mediators.get(appId) : null;
    }
}
