/*
 * Bridges one Bellevio rewarded-video spot to native game code. setMainActivity must run before
 * init, since init does nothing while no activity is stored; init then sets up the library,
 * creates the spot object and starts its first load on the UI thread. showMovie and checkShowMovie
 * run on the GL thread and read the same static field, and checkShowMovie reports availability
 * through onVideoEnabled. The listener reports a finished video or a canceled reward to native
 * code and reloads after each close; pause, resume and destroy forward to the object once it
 * exists.
 */
package com.bellevio.BellevioModule;

import android.util.Log;

import com.ad_stir.videoreward.BellevioVideoReward;
import com.ad_stir.videoreward.BellevioVideoRewardListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Single Bellevio rewarded-video spot bridged to native game code.
 */
public class BellevioVideoModule
{
	private static BellevioVideoReward	_bellevioVideoReward;
	private static Cocos2dxActivity _main = null;
	
	public static void setMainActivity( final Cocos2dxActivity main )
	{
	    _main = main;
	}
	
	// 初期化
	public static void init(final String mediaID, final int spotID)
	{
		Log.d("BellevioVideoModule", "media ID=["+mediaID+"] SpotID=["+spotID+"]");
		if( _main != null )
		{
			_main.runOnUiThread(new Runnable() {
				public void run() 
				{
					// The library's init takes an array of spot IDs; here the array holds only
					// this one spot.
					int spotIds[] = {spotID};
					BellevioVideoReward.init(_main , mediaID, spotIds);
					_bellevioVideoReward = new BellevioVideoReward(_main, mediaID, spotID);
					_bellevioVideoReward.setBellevioVideoRewardListener(AdListener);
					// The first load starts right after the listener is attached, so onLoad or
					// onFailed reach this module's listener.
					_bellevioVideoReward.load();
				}
			});
		}
	}
	
	// リワード動画再生
	public static void showMovie()
	{
		Log.d("BellevioVideoReward", "showMovie");
	    // Runs on the GL thread rather than the UI thread; until init's UI task has run,
	    // _bellevioVideoReward is null and nothing is shown.
	    Cocos2dxGLSurfaceView.getInstance().queueEvent(
            new Runnable() 
            {
	            public void run() 
	            {
	            	// ここで表示可否を判定
	            	if( _bellevioVideoReward != null && _bellevioVideoReward.canShow() )
	            	{
	            		_bellevioVideoReward.showRewardVideo();
	            	}
	            	else
	            	{
	        			Log.d("BellevioVideoReward", "don't canShow");
	            	}
	            }
            });
	}
	
	public static void checkShowMovie()
	{
		Log.d("BellevioVideoReward", "checkShowMovie");
	    Cocos2dxGLSurfaceView.getInstance().queueEvent(
            new Runnable() 
            {
	            public void run() 
	            {
	            	// ここで表示可否を判定
	            	boolean bCan = false;
	            	if( _bellevioVideoReward != null && _bellevioVideoReward.canShow() )
	            	{
	        			Log.d("BellevioVideoReward", "can Show！！");
	            		bCan = true;
	            	}
	            	else
	            	{
	        			Log.d("BellevioVideoReward", "don't canShow");
	            	}
	            	// Called on the GL thread, with false whenever the object is missing or cannot
	            	// show yet.
	            	onVideoEnabled(bCan);
	            }
            });
	}
	
	// 広告視聴完了
	public native static void onVideoCompletedSuccess();
	// 広告キャンセル
	public native static void onVideoCancel();
	// 動画が再生可能か調べる結果を返す
	public native static void onVideoEnabled(boolean bCan);
	
	private static BellevioVideoRewardListener  AdListener = new BellevioVideoRewardListener() {
	    @Override
	    public void onLoad(int spot_no) {
			Log.d("BellevioVideoModule", "onLoad[java側]");
	      }

	      @Override
	      public void onFailed(int spot_no) {
				Log.d("BellevioVideoModule", "onFailed[java側]");
	      }

	      @Override
	      public void onStart(int spot_no) {
				Log.d("BellevioVideoModule", "onStart[java側]");
	      }

	      @Override
	      public void onStartFailed(int spot_no) {
				Log.d("BellevioVideoModule", "onStartFailed[java側]");
	      }

	      @Override
	      public void onFinished(int spot_no) {
				Log.d("BellevioVideoModule", "onFinished[java側]");
				// 広告視聴完了時
				onVideoCompletedSuccess();
	      }

	      @Override
	      public void onReward(int spot_no) {
				Log.d("BellevioVideoModule", "onReward[java側]");
	      }

	      @Override
	      public void onRewardCanceled(int spot_no) {
				Log.d("BellevioVideoModule", "onRewardCanceled[java側]");
				// 広告スキップ時
	            onVideoCancel();
	      }

	      @Override
	      public void onClose(int spot_no) {
				Log.d("BellevioVideoModule", "onClose[java側]");
				// Starts the next load once a video closes, so a later showMovie can find one
				// ready; this callback comes from the object itself, so the object already exists
				// here.
				_bellevioVideoReward.load();
	      }
	};
	
	// 一時停止
	public static void pause()
	{
    	// These three methods run on the caller's thread, unlike show and check, and they do
    	// nothing until init's UI task has created the object.
    	if( _bellevioVideoReward != null )
    	{
    		_bellevioVideoReward.pause();
    	}
	}

	// 再開
	public static void resume()
	{
    	if( _bellevioVideoReward != null )
    	{
    		_bellevioVideoReward.resume();
    	}
	}
	
	// 破棄
	public static void destroy()
	{
    	if( _bellevioVideoReward != null )
    	{
    		_bellevioVideoReward.destroy();
    	}
	}
}
