/*
 * Exposes interstitial movie ads to Cocos2d-x through static methods and routes SDK events back
 * through native callbacks. The constructor records the host activity in a static field.
 * initializeWithAppID, load and play post their SDK calls to that activity's UI thread, and these
 * calls are silently dropped while no activity has been set. Instance lifecycle methods record the
 * activity state and start or stop loading. initializeWithAppID consults that state, so loading
 * begins at once only if the activity is already resumed.
 */
package jp.tjkapp.adfurikun.movieinterstitial.cocos2dx;

import android.app.Activity;
import android.util.Log;

import jp.tjkapp.adfurikun.CocosMovieListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieType;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;

public class AdfurikunInterstitialActivityBridge {
    private static Activity mActivity;
    private static String mAppId;

     private static final String PLATFORM_TYPE = "cocos";
     private static final String VERSION_NAME = "3.0.0";

    /**
     * Holds the last lifecycle step seen; 0 means none yet.
     */
    private static int mActivityLifecycleState = 0;
    private static int LIFECYCLE_START = 1;
    private static int LIFECYCLE_RESUME = 2;
    private static int LIFECYCLE_PAUSE = 3;
    private static int LIFECYCLE_STOP = 4;
    private static int LIFECYCLE_DESTROY = 5;

    public static void initializeWithAppID(final String appID) {
        Log.d("AdfuriInst", "initializeWithAppID appID:["+appID+"]");
        runOnUiThread(mActivity, new Runnable() {
            @Override
            public void run() {
                AdfurikunSdk.init(mActivity);
                AdfurikunSdk.addAppId(appID, AdfurikunMovieType.AdType.INTERSTITIAL);
                AdfurikunSdk.setPlatformInfo(PLATFORM_TYPE, VERSION_NAME);
                AdfurikunSdk.setAdfurikunMovieListener(CocosMovieListener.getInstance());
                // When the activity is not yet resumed, loading is left to the next onResume.
                if (mActivityLifecycleState == LIFECYCLE_RESUME) {
                    AdfurikunSdk.startLoading(appID);
                }
                // mAppId is set only when this task runs, so an onResume arriving before it uses
                // the previous value, which is null on first start.
                mAppId = appID;
            }
        });
    }
    public static void load(final String appID) {
        Log.d("AdfuriInst", "load:["+appID+"]");
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                AdfurikunSdk.load(appID);
            }
        });
    }

    /**
     * Implemented in native code and called from CocosMovieListener for every SDK event.
     */
    public static native void onPrepareSuccess(String appId);

    public static native void onPrepareFailure(String appId, int error);


    /**
     * Queries the SDK directly on the caller's thread, unlike load and play.
     */
    public static boolean isPrepared(final String appID) {
        return AdfurikunSdk.isPrepared(appID);
    }

    public static void play(final String appID){
        Log.d("AdfuriInst", "play:["+appID+"]");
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
     * コンストラクタ
     * @param activity (MainActivityを指定してください)
     */
    public AdfurikunInterstitialActivityBridge(Activity activity) {
        mActivity = activity;
        
        // Static state outlives the activity: after onDestroy removed the app ID, a new bridge
        // re-registers the stored ID with the new activity.
        if (mActivityLifecycleState == LIFECYCLE_DESTROY) {
            initializeWithAppID(mAppId);
        }
    }

    /**
     * アプリの活動開始時処理
     * (必ずMainActivityのonStartで呼んでください)
     */
    public void onStart() {
        mActivityLifecycleState = LIFECYCLE_START;
    }

    /**
     * アプリの活動再開時処理 : 広告読み込み開始
     * (必ずMainActivityのonResumeで呼んでください)
     */
    public void onResume() {
    	mActivityLifecycleState = LIFECYCLE_RESUME;
        AdfurikunSdk.startLoading(mAppId);
    }

    /**
     * アプリの活動停止時処理 : 広告読み込み停止
     * (必ずMainActivityのonPauseで呼んでください)
     */
    public void onPause() {
    	mActivityLifecycleState = LIFECYCLE_PAUSE;
        AdfurikunSdk.stopLoading(mAppId);
    }

    /**
     * アプリの活動終了時処理
     * (必ずMainActivityのonStopで呼んでください)
     */
    public void onStop() {
    	mActivityLifecycleState = LIFECYCLE_STOP;
    }

    /**
     * アプリの活動破棄時処理 : 広告枠の削除と動画リスナーの開放
     * (必ずMainActivityのonDestroyで呼んでください)
     */
    public void onDestroy() {
    	mActivityLifecycleState = LIFECYCLE_DESTROY;
        AdfurikunSdk.removeAppId(mAppId);
        AdfurikunSdk.releaseAdfurikunMovieListener();
    }
    
    /**
     * No error is raised for a null activity; the runnable is simply never run.
     */
    private static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null) {
        	activity.runOnUiThread(runnable);
        }
    }
}
