/*
 * Connects a cocos2d-x game to movie native ads: static calls from the game create one
 * AdfurikunMovieNativeAd per app ID and keep it in a shared map, then post loading, showing,
 * hiding and sizing to the UI thread of the stored Activity. Every ad view sits in one shared
 * FrameLayout added to the activity's content, whose margins place the ads and whose visibility is
 * switched by showAd and disableAd. An instance built with the Activity supplies it and forwards
 * lifecycle events, which are recorded so a newly created ad can be paused or resumed to match.
 * SDK load and video callbacks pass through two listener classes to native methods on the game
 * side. The constructor must run before any static call, since each call posts to the stored
 * Activity and does nothing while it is null.
 */
package jp.tjkapp.adfurikun.movienative.cocos2dx;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieNativeAdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdLoadListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunNativeAdVideoListener;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;

/**
 * ネイティブシステムのクラス
 */
public class AdfurikunNativeActivityBridge {

    /**
     * Keyed by app ID, and each ID holds at most one ad, because init removes and replaces an
     * existing entry before putting the new one.
     */
    private static Map<String, AdfurikunMovieNativeAd> mNativeAdViewMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * These five fields keep the arguments of the most recent init only, so the constructor can
     * rebuild that one ad after the activity is destroyed.
     */
    private static String mAppId = null;
    private static int mPointX;
    private static int mPointY;
    private static int mWidth;
    private static int mHeight;
    private static Activity mActivity;
    /**
     * One container shared by every ad; it is created lazily in init and set to null in onDestroy,
     * and the static methods skip layout work while it is null.
     */
    public static FrameLayout mFrameLayout = null;
    private static final String PLATFORM_TYPE = "cocos";
    private static final String VERSION_NAME = "3.0.0";
    /**
     * Holds the last lifecycle event seen; it starts at 0, which matches none of the constants, so
     * init neither resumes nor pauses until an event arrives.
     */
    private static int mActivityLifecycleState;
    private static int LIFECYCLE_START = 1;
    private static int LIFECYCLE_RESUME = 2;
    private static int LIFECYCLE_PAUSE = 3;
    private static int LIFECYCLE_STOP = 4;
    private static int LIFECYCLE_DESTROY = 5;

    /**
     * 配置先指定,advertiseIDなし初期化関数---初期化のみならず再初期化にも使う
     *
     * @param pPointX X座標
     * @param pPointY Y座標
     * @param pWidth  幅指定
     * @param pHeight 高さ指定
     */
    public static void initializeWithAppID(final String pAppid, final int pPointX, final int pPointY, final int pWidth, final int pHeight) {
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                init(pAppid, pPointX, pPointY, pWidth, pHeight);
            }
        });
    }

    /**
     * Same as the full overload but with position and size all zero.
     */
    public static void initializeWithAppID(final String pAppid) {
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                init(pAppid, 0, 0, 0, 0);
            }
        });
    }

    private static void init(String pAppid, int pPointX, int pPointY, int pWidth, int pHeight) {
        AdfurikunSdk.setPlatformInfo(PLATFORM_TYPE, VERSION_NAME);

        AdfurikunMovieNativeAd nativeAd;

        // An ad already registered under the same ID is removed and dropped from the map before
        // the new one takes its place.
        if (mNativeAdViewMap.containsKey(pAppid)) {
            nativeAd = mNativeAdViewMap.get(pAppid);
            if (nativeAd != null) {
                nativeAd.remove();
                mNativeAdViewMap.remove(pAppid);
            }
        }

        nativeAd = new AdfurikunMovieNativeAd(mActivity, pAppid, pWidth, pHeight);
        nativeAd.setAdfurikunNativeAdLoadListener(new AdfurikunNativeAdLoadDelegate());
        nativeAd.setAdfurikunNativeAdVideoListener(new AdfurikunNativeAdVideoDelegate());
        mNativeAdViewMap.put(pAppid, nativeAd);


        // The container is created once and reused by later inits until onDestroy clears it.
        if (mFrameLayout == null) {
            mFrameLayout = new FrameLayout(mActivity);
        }

        // nativeAdのView削除
        View adView = nativeAd.getNativeAdView();
        // The ad view is detached here because setFrame adds it to the container only when it has
        // no parent.
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
        }

        // These margins position the whole container; setFrame later reads this same params object
        // and rewrites the margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = pPointX;
        params.topMargin = pPointY;
        // Re-initializing would otherwise add a container that already has a parent, which Android
        // rejects with an IllegalStateException.
        ViewGroup parent = (ViewGroup) mFrameLayout.getParent();
        if (parent != null) {
            parent.removeView(mFrameLayout);
        }
        mActivity.addContentView(mFrameLayout, params);

        // The container stays hidden until showAd makes it visible.
        setFrameLayoutVisible(false);

        // The new ad follows the recorded lifecycle state; in any other state neither resume nor
        // pause is called.
        if (mActivityLifecycleState == LIFECYCLE_RESUME) {
            nativeAd.resume();
        }

        if (mActivityLifecycleState == LIFECYCLE_PAUSE) {
            nativeAd.pause();
        }

        // The arguments are stored only after setup, for the constructor's rebuild after a
        // destroy.
        mAppId = pAppid;

        mPointX = pPointX;
        mPointY = pPointY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /**
     * Returns null for an ID that was never initialized or was cleared by onDestroy.
     */
    private static AdfurikunMovieNativeAd getAdfurikunNativeAdView(String pAppid) {
        if (mNativeAdViewMap.containsKey(pAppid)) {
            return mNativeAdViewMap.get(pAppid);
        }
        return null;
    }

    /**
     * The Activity is static, so the newest instance replaces it for all static calls.
     */
    public AdfurikunNativeActivityBridge(Activity activity) {
        mActivity = activity;

        // When a new activity replaces a destroyed one, the last ad, if there was one, is
        // recreated with the stored arguments.
        if (mActivityLifecycleState == LIFECYCLE_DESTROY && mAppId != null) {
            initializeWithAppID(mAppId, mPointX, mPointY, mWidth, mHeight);
        }
    }

    /**
     * The state is set before resuming, so an init posted afterwards also resumes its ad.
     */
    public void onResume() {
        mActivityLifecycleState = LIFECYCLE_RESUME;
        if (!mNativeAdViewMap.isEmpty()) {
            for (AdfurikunMovieNativeAd nativeAd : mNativeAdViewMap.values()) {
                if (nativeAd != null) {
                    nativeAd.resume();
                }
            }
        }
    }

    /**
     * Ads are paused first and the state recorded afterwards.
     */
    public void onPause() {
        if (!mNativeAdViewMap.isEmpty()) {
            for (AdfurikunMovieNativeAd nativeAd : mNativeAdViewMap.values()) {
                if (nativeAd != null) {
                    nativeAd.pause();
                }
            }
        }
        mActivityLifecycleState = LIFECYCLE_PAUSE;
    }

    /**
     * Each ad is removed and its ID unregistered from the SDK before the map is emptied; the
     * stored init arguments are kept so the next constructor can recreate the last ad.
     */
    public void onDestroy() {
        if (!mNativeAdViewMap.isEmpty()) {
            for (String pAppid : mNativeAdViewMap.keySet()) {
                AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);

                if (nativeAd != null) {
                    nativeAd.remove();
                }
                AdfurikunSdk.removeAppId(pAppid);
            }
            mNativeAdViewMap.clear();
        }
        // The container belongs to the destroyed activity; the next init makes one for its own.
        mFrameLayout = null;
        mActivityLifecycleState = LIFECYCLE_DESTROY;
    }

    /**
     * androidのネイティブ広告view削除
     *
     * @param pAppid ネイティブ広告の ID
     */
    public static void disableAd(String pAppid) {
        // The checks run on the calling thread; an unknown ID or an ad without a view returns at
        // once.
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);
        if (nativeAd == null || nativeAd.getNativeAdView() == null) {
            return;
        }

        // Inside the posted task the view is detached, released and the container hidden, unless
        // onDestroy has already cleared the container.
        runOnUiThread(mActivity, new Runnable() {
            public void run() {
                if (mFrameLayout != null) {
                    View adView = nativeAd.getNativeAdView();
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    nativeAd.releaseNativeAdView();
                    setFrameLayoutVisible(false);
                }
            }
        });
    }

    /**
     * Unknown IDs are ignored, so init must have run for the ID first.
     */
    public static void load(final String pAppid) {
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);

        if (nativeAd != null) {
            runOnUiThread(mActivity, new Runnable() {
                public void run() {
                    nativeAd.load();
                }
            });
        }
    }

    /**
     * The container is made visible and brought to the front before play starts.
     */
    public static void showAd(final String pAppid) {
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);
        if (nativeAd != null) {
            runOnUiThread(mActivity, new Runnable() {
                public void run() {
                    setFrameLayoutVisible(true);
                    nativeAd.play();
                }
            });
        }
    }

    private static void setFrameLayoutVisible(boolean isVisible) {
        if (mFrameLayout == null) {
            return;
        }

        if (isVisible) {
            mFrameLayout.setVisibility(View.VISIBLE);
            // zオーダーを手前にする
            mFrameLayout.bringToFront();
        } else {
            mFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts a rectangle in the game's design space, where y is measured from the bottom, into
     * pixels from the top-left of the window; aimY is the ad's top edge. Example: design 640x960,
     * aim x=0, y=960, w=640, h=100 on a 1080x1920 view gives aimYFromTop 0, w 1080, h 200, x 0, y
     * 0. Design sizes must be non-zero.
     */
    public static void setConvertFrame(final String pAppid, final float designSizeWidth, final float designSizeHeight, final float aimX, final float aimY, final float aimWidth, final float aimHeight) {
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);
        if (nativeAd != null) {
            runOnUiThread(mActivity, new Runnable() {
                public void run() {
                    float aimYFromTop = designSizeHeight - aimY;

                    // The decor view measures 0x0 before layout, which makes every computed size
                    // and position zero.
                    Point viewSize = getViewSize(mActivity);

                    float wRate = aimWidth / designSizeWidth;
                    float hRate = aimHeight / designSizeHeight;
                    int w = (int) (viewSize.x * wRate);
                    int h = (int) (viewSize.y * hRate);
                    float disX = aimX / designSizeWidth;
                    float disY = aimYFromTop / designSizeHeight;
                    int x = (int) (viewSize.x * disX);
                    int y = (int) (viewSize.y * disY);

                    setFrame(pAppid, nativeAd, x, y, w, h);
                }
            });
        }
    }

    /**
     * The gravity ints are compared with enum ordinals (LEFT/TOP 0, CENTER 1, RIGHT/BOTTOM 2); any
     * other value leaves the position at 0. Example: view width 1080 and w 540 with CENTER gives x
     * = 540 - 270 = 270.
     */
    public static void setFrameGravity(final String pAppid, final float designSizeWidth, final float designSizeHeight, final float aimWidth, final float aimHeight, final  int horizontalGravity, final  int verticalGravity) {
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);
        if (nativeAd != null) {
            runOnUiThread(mActivity, new Runnable() {
                public void run() {
                    Point viewSize = getViewSize(mActivity);

                    float wRate = aimWidth / designSizeWidth;
                    float hRate = aimHeight / designSizeHeight;
                    int w = (int) (viewSize.x * wRate);
                    int h = (int) (viewSize.y * hRate);

                    int x = 0;
                    if (horizontalGravity == HorizontalGravity.CENTER.ordinal()) {
                        x = (int) (viewSize.x * 0.5 - w * 0.5);
                    } else if (horizontalGravity == HorizontalGravity.RIGHT.ordinal()) {
                        x = viewSize.x - w;
                    }

                    int y = 0;
                    if (verticalGravity == VerticalGravity.CENTER.ordinal()) {
                        y = (int) (viewSize.y * 0.5 - h * 0.5);
                    } else if (verticalGravity == VerticalGravity.BOTTOM.ordinal()) {
                        y = viewSize.y - h;
                    }

                    setFrame(pAppid, nativeAd, x, y, w, h);
                }
            });
        }
    }

    /**
     * Width always fills the view; only the height is scaled from design space, and only vertical
     * gravity applies, with x fixed at 0.
     */
    public static void setFitWidthFrame(final String pAppid, final float designSizeHeight, final float aimHeight, final int verticalGravity) {
        final AdfurikunMovieNativeAd nativeAd = getAdfurikunNativeAdView(pAppid);
        if (nativeAd != null) {
            runOnUiThread(mActivity, new Runnable() {
                public void run() {
                    Point viewSize = getViewSize(mActivity);

                    float hRate = aimHeight / designSizeHeight;
                    int w = viewSize.x;
                    int h = (int) (viewSize.y * hRate);

                    int x = 0;
                    int y = 0;
                    if (verticalGravity == VerticalGravity.CENTER.ordinal()) {
                        y = (int) (viewSize.y * 0.5 - h * 0.5);
                    } else if (verticalGravity == VerticalGravity.BOTTOM.ordinal()) {
                        y = viewSize.y - h;
                    }

                    setFrame(pAppid, nativeAd, x, y, w, h);
                }
            });
        }
    }


    /**
     * widgetの表示位置幅変更
     *
     * @param pAppid ネイティブ広告を識別する ID
     * @param nativeAd ネイティブ広告 instance
     * @param x 表示位置x値
     * @param y 表示位置y値
     * @param w 幅
     * @param h 高さ
     */
    private static void setFrame(String pAppid, AdfurikunMovieNativeAd nativeAd, int x, int y, int w, int h) {
        // Resizes the ad, attaches its view if unattached, then moves the container, so every ad
        // in it moves together.
        if (mFrameLayout == null) {
            return;
        }

        nativeAd.changeAdSize(w, h);
        View adView = nativeAd.getNativeAdView();
        if (adView != null) {
            if (adView.getParent() == null) {
                mFrameLayout.addView(adView);
            }
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFrameLayout.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        mFrameLayout.setLayoutParams(params);
    }

    /**
     * Reads the decor view's current size, which includes any area the decor view covers beyond
     * the content.
     */
    private static Point getViewSize(Activity activity) {
        Point p = new Point(0, 0);
        View view = activity.getWindow().getDecorView();
        p.set(view.getWidth(), view.getHeight());
        return p;
    }

    /**
     * When the Activity is null the runnable is dropped, so calls made before the constructor have
     * no effect.
     */
    private static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The game side passes these values as ordinals, so their order must not change.
     */
    public enum HorizontalGravity {LEFT, CENTER, RIGHT}
    public enum VerticalGravity {TOP, CENTER, BOTTOM}

    // Delegate(cocos側へアクションメッセージを返す)
    private static class AdfurikunNativeAdVideoDelegate implements AdfurikunNativeAdVideoListener {
        /**
         * Forwards play start; clicks are not forwarded because onNativeAdViewClicked is empty.
         */
        @Override
        public void onNativeAdViewPlayStart(String appId) {
            AdfurikunNativeActivityBridge.onNativeMovieAdViewPlayStart(appId);
        }

        @Override
        public void onNativeAdViewPlayFinish(String appId, Boolean isCompleted) {
            AdfurikunNativeActivityBridge.onNativeMovieAdViewPlayFinish(appId, isCompleted);
        }

        @Override
        public void onNativeAdViewClicked(String appId) {

        }

        @Override
        public void onNativeAdViewPlayFail(String appId, AdfurikunMovieError error) {
            // The error is passed as the ordinal of its error type.
            AdfurikunNativeActivityBridge.onNativeMovieAdViewPlayFail(appId, error.errorType.ordinal());
        }
    }

    private static class AdfurikunNativeAdLoadDelegate implements AdfurikunNativeAdLoadListener {

        /**
         * A finish for an ID no longer in the map, for example after onDestroy cleared it, is
         * reported as a load error with the OTHER_ERROR ordinal.
         */
        @Override
        public void onNativeAdLoadFinish(AdfurikunMovieNativeAdInfo movieAdInfo, String appId) {
            if (AdfurikunNativeActivityBridge.getAdfurikunNativeAdView(appId) != null) {
                AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadFinish(appId);
            } else {
                AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadError(appId, AdfurikunMovieError.MovieErrorType.OTHER_ERROR.ordinal());
            }
        }

        @Override
        public void onNativeAdLoadError(AdfurikunMovieError error, String appId) {
            AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadError(appId, error.errorType.ordinal());
        }
    }

    /**
     * Implemented on the native side and called only from the two listener classes; error codes
     * arrive as MovieErrorType ordinals.
     */
    public static native void onNativeMovieAdViewLoadFinish(String pAppid);

    public static native void onNativeMovieAdViewLoadError(String pAppid, int pErrorCode);

    public static native void onNativeMovieAdViewPlayStart(String pAppid);

    public static native void onNativeMovieAdViewPlayFinish(String pAppid, boolean pIsCompleted);

    public static native void onNativeMovieAdViewPlayFail(String pAppid, int pErrorCode);
}
