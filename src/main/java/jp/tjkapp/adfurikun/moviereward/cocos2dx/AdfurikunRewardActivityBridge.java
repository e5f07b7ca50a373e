/*
 * Connects a Cocos2d-x game to the movie SDK for reward ads. The game's static calls are posted to
 * the current activity's UI thread and forwarded to AdfurikunSdk by app ID. The instance methods
 * are called from the activity's lifecycle: they record the state and start, stop or tear down
 * loading. The static fields are shared by all instances, so a bridge built after onDestroy
 * initializes again with the stored app ID. The native methods are implemented on the Cocos side
 * through JNI.
 */
package jp.tjkapp.adfurikun.moviereward.cocos2dx;

import android.app.Activity;
import android.util.Log;

import jp.tjkapp.adfurikun.CocosMovieListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieType;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;

/**
 * The reward twin of AdfurikunInterstitialActivityBridge: the same calls for reward ads. All state
 * is static, so constructing a new bridge replaces the activity used by every later call.
 */
public class AdfurikunRewardActivityBridge {
    private static Activity mActivity;
    private static String mAppId;

    private static final String PLATFORM_TYPE = "cocos";
    private static final String VERSION_NAME = "3.0.0";

    /**
     * Holds the last lifecycle step that the instance methods recorded, with 0 meaning none yet.
     * Being static, it outlives any one activity.
     */
    private static int mActivityLifecycleState = 0;
    private static int LIFECYCLE_START = 1;
    private static int LIFECYCLE_RESUME = 2;
    private static int LIFECYCLE_PAUSE = 3;
    private static int LIFECYCLE_STOP = 4;
    private static int LIFECYCLE_DESTROY = 5;

    public static void initializeWithAppID(final String appID) {
        Log.d("AdfuriReward", "initializeWithAppID appID:[" + appID + "]");
        runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                AdfurikunSdk.init(mActivity);
                AdfurikunSdk.addAppId(appID, AdfurikunMovieType.AdType.REWARD);
                AdfurikunSdk.setPlatformInfo(PLATFORM_TYPE, VERSION_NAME);
                AdfurikunSdk.setAdfurikunMovieListener(CocosMovieListener.getInstance());
                // An onResume that came before this point found no mediator for its app ID, so its
                // startLoading did nothing; loading starts here instead.
                if (mActivityLifecycleState == LIFECYCLE_RESUME) {
                    AdfurikunSdk.startLoading(appID);
                }
                // This is set only after the SDK calls, so the lifecycle methods act on this app
                // ID from then on.
                mAppId = appID;
            }
        });
    }

    public static void load(final String appID) {
        Log.d("AdfuriReward", "load:[" + appID + "]");
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                AdfurikunSdk.load(appID);
            }
        });
    }

    public static native void onPrepareSuccess(String appId);

    public static native void onPrepareFailure(String appId, int error);

    /**
     * This is answered on the calling thread rather than posted to the UI thread, so the result
     * can be returned directly.
     */
    public static boolean isPrepared(final String appID) {
        return AdfurikunSdk.isPrepared(appID);
    }

    public static void play(final String appID) {
        Log.d("AdfuriReward", "play:[" + appID + "]");
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                AdfurikunSdk.play(appID);
            }
        });
    }

    public static native void onStartPlaying(String appId, String adnetworkKey);

    public static native void onFinishedPlaying(String appId);

    public static native void onFailedPlaying(String appId);

    public static native void onAdClose(String appId);

    /**
     * @param activity (MainActivityを指定してください)
     */
    public AdfurikunRewardActivityBridge(Activity activity) {
        mActivity = activity;
        // onDestroy removed the app ID and cleared the listener, so a bridge for a new activity
        // registers them again with the stored app ID.
        if (mActivityLifecycleState == LIFECYCLE_DESTROY) {
            initializeWithAppID(mAppId);
        }
    }

    public void onStart() {
        mActivityLifecycleState = LIFECYCLE_START;
    }

    public void onResume() {
        mActivityLifecycleState = LIFECYCLE_RESUME;
        AdfurikunSdk.startLoading(mAppId);
    }

    public void onPause() {
        mActivityLifecycleState = LIFECYCLE_PAUSE;
        AdfurikunSdk.stopLoading(mAppId);
    }

    public void onStop() {
        mActivityLifecycleState = LIFECYCLE_STOP;
    }

    public void onDestroy() {
        mActivityLifecycleState = LIFECYCLE_DESTROY;
        AdfurikunSdk.removeAppId(mAppId);
        AdfurikunSdk.releaseAdfurikunMovieListener();
    }

    private static void runOnUiThread(Activity activity, Runnable runnable) {
        // With no activity yet, the call is dropped rather than queued, so initializeWithAppID
        // before any bridge exists has no effect.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
