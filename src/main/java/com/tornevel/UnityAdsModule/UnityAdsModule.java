/*
 * Bridges the Unity Ads SDK and a Cocos2d-x game's native code. setMainActivity must run before
 * init, because initialization, both show calls and the listener's forwarding all use the stored
 * activity. init and the show methods queue their SDK calls onto the GL thread. The one shared
 * listener keeps only video-placement events and posts them back to native code on the GL thread.
 * checkShowMovie queries readiness directly on its caller's thread.
 */
package com.tornevel.UnityAdsModule;

import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class UnityAdsModule{
    /**
     * Holds the result of the most recent checkShowMovie query; each call resets it to false
     * before checking.
     */
    private static boolean _bCanShow = false;
    private static String _PlaceIDMovie = "video";
    private static String _PlaceIDInst = "Interstitial";
    public static Cocos2dxActivity _main;
    public static void setMainActivity( Cocos2dxActivity v ){
        UnityAdsModule._main = v;
    }
    /**
     * The SDK call is queued, so initialization happens after this method has already returned.
     */
    public static void init( final String gameID ) {
        Log.d("UnityAdsModule", "init ID="+gameID );
        Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {public void run() {
            UnityAds.initialize(UnityAdsModule._main, gameID, AdListener);
        }});
    }
    
    /**
     * Passed once to UnityAds.initialize, so it receives the callbacks for every placement,
     * interstitial ones included.
     */
    private static IUnityAdsListener AdListener = new IUnityAdsListener() {
            /** UnityAds動画準備完了コールバック
             */
            @Override
            public void onUnityAdsReady(String placeId) {
            	Log.d("UnityAdsModule", "onUnityAdsReady[java側] PlaceID="+placeId);
				// Fires for every placement that becomes ready; only the video placement tells
				// native code that the video is loaded.
				if(!placeId.equals(_PlaceIDMovie)){
					return;
				}
				// Posts the native call onto the GL thread rather than making it from the SDK's
				// callback thread.
				_main.runOnGLThread( new Runnable() { public void run() {
            		onVideoLoaded();
				}});
            }
			/** UnityAds開始コールバック
             */
            @Override
            public void onUnityAdsStart(String placeId) {
            	Log.d("UnityAdsModule", "onUnityAdsStart[java側] PlaceID="+placeId);
            }
            
			/** UnityAds終了コールバック
             */
            @Override
            public void onUnityAdsFinish(String placeId, UnityAds.FinishState finishState) {
            	Log.d("UnityAdsModule", "onUnityAdsFinish[java側] PlaceID="+placeId);

                if(!placeId.equals(_PlaceIDMovie)){
                    return;
                }
            	// Only a full view counts as success; a skip and any other finish state both reach
            	// onVideoCancel, so native code sees just two outcomes.
            	if( finishState==UnityAds.FinishState.COMPLETED ){
            		Log.d("UnityAdsModule", "onUnityAdsFinish[java側] COMPLETE");
					_main.runOnGLThread( new Runnable() { public void run() {
                		onVideoCompletedSuccess();
					}});
            	} else if( finishState==UnityAds.FinishState.SKIPPED ){
            		Log.d("UnityAdsModule", "onUnityAdsFinish[java側] SKIPPED");
					_main.runOnGLThread( new Runnable() { public void run() {
                		onVideoCancel();
					}});
            	} else {
            		Log.d("UnityAdsModule", "onUnityAdsFinish[java側] ERROR");
					_main.runOnGLThread( new Runnable() { public void run() {
						onVideoCancel();
                	}});
            	}
            }
            
            /** UnityAdsエラーコールバック
             */
            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            	Log.d("UnityAdsModule", "onUnityAdsError[java側]="+message);
            }
        };
    
    public static void showInterstitial(){
        Log.d("UnityAdsModule", "showInterstitial");

        Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {public void run() {
            // When the placement is not ready the request is dropped with only a log line, and no
            // native callback fires.
            if(UnityAds.isReady(_PlaceIDInst)){
                UnityAds.show(_main, _PlaceIDInst);
            } else {
                Log.d("UnityAdsModule", "don't canShow");
            }
        }});
    }
    public static void showMovie(){
        Log.d("UnityAdsModule", "showMovie");
        
        Cocos2dxGLSurfaceView.getInstance().queueEvent( new Runnable() {public void run() {
            if(UnityAds.isReady(_PlaceIDMovie)){
                UnityAds.show(_main, _PlaceIDMovie);
            } else {
                Log.d("UnityAdsModule", "don't canShow");
            }
        }});
    }

    /**
     * Unlike the show methods this is not queued: readiness is checked on the calling thread, and
     * with bCallBack true onVideoEnabled runs synchronously with the same value that is returned.
     */
    public static boolean checkShowMovie(boolean bCallBack) {
        Log.d("UnityAdsModule", "checkShowMovie");

        _bCanShow = false;
        
        if(UnityAds.isReady(_PlaceIDMovie)){
            Log.d("UnityAdsModule", "can Show！！");
            _bCanShow = true;
        } else {
            Log.d("UnityAdsModule", "don't canShow");
        }
        
        if( bCallBack ){
            onVideoEnabled( _bCanShow );
        }
    
        return _bCanShow;
    }

    public static void hideMovie(){

    }
    /**
     * The listener invokes the first three on the GL thread; onVideoEnabled runs on whichever
     * thread called checkShowMovie.
     */
    public static native void onVideoLoaded();
    public static native void onVideoCompletedSuccess();
    public static native void onVideoCancel();
    public static native void onVideoEnabled(boolean bEnabled);
}
