/*
 * Bridges AdMob interstitials to native game code: each initAd call creates an interstitial on the
 * UI thread, appends it to a shared list and starts loading it, so later calls address it by its
 * position in that list. showAd shows a loaded interstitial or else starts a new load, and it
 * records the index it was given. One listener serves all interstitials and forwards every event
 * to the native methods without saying which interstitial fired. When an ad closes, the listener
 * reloads the last index passed to showAd.
 */
package com.admob.AdmobModule;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobIsModule
{
	/**
	 * Implemented in native code through JNI; the shared listener below is their only caller
	 * shown.
	 */
	public native static void onAdLoaded();			// ロード成功
	public native static void onAdFailedToLoad();	// ロード失敗
	public native static void onAdOpened();
	public native static void onAdClosed();
	public native static void onAdLeftApplication();
	
	private static ArrayList<InterstitialAd>	_arrIsViews = new ArrayList<InterstitialAd>();
	/**
	 * Holds the last index given to showAd; onAdClosed reloads this slot, treating the closed ad
	 * as the one most recently shown.
	 */
	private static int	_nCurrentIndex;
	
	public static void initAd( final String unitID )
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				InterstitialAd	is = new InterstitialAd(activity);
				is.setAdUnitId(unitID);
				is.setAdListener(sAdListener);
				
				_arrIsViews.add(is);
				createAd(is);
			}
		});
	}
	
	public static void loadAd(final int index)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				// index must be below the number of initAd tasks that have already run on the UI
				// thread; ArrayList.get throws for any other value.
				InterstitialAd is = _arrIsViews.get(index);
				if( is != null ) createAd(is);
			}
		});
	}
	
	public static void createAd(InterstitialAd adView)
	{
		AdRequest	adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);
	}
	
	public static void showAd(final int index)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				InterstitialAd is = _arrIsViews.get(index);
				_nCurrentIndex = index;
				if( is != null )
				{
					if( is.isLoaded() )
					{
						is.show();
					}
					else
					{
						// Not loaded yet, so nothing is shown now; a fresh request is made so that
						// a later showAd call can succeed.
						createAd(is);
					}
				}
			}
		});
	}
	
	private static AdListener sAdListener = new AdListener() {
	    @Override
	    public void onAdLoaded() 
	    {
	      // 広告取得成功を表示
	      Log.d("AdmobIsModule", "広告取得成功[java側]");
	      AdmobIsModule.onAdLoaded();
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) 
	    {
	      // 広告取得失敗を表示
	      Log.d("AdmobIsModule", "広告取得失敗[java側]");
	      // エラー内容を表示（失敗したとき選択）
	      if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) 
	      {
	        Log.d("AdmobIsModule", "広告取得失敗[ERROR_CODE_INTERNAL_ERROR]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) 
	      {
	        Log.d("AdmobIsModule", "広告取得失敗[ERROR_CODE_INVALID_REQUEST]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) 
	      {
	        Log.d("AdmobIsModule", "広告取得失敗[ERROR_CODE_NETWORK_ERROR]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) 
	      {
	        Log.d("AdmobIsModule", "広告取得失敗[ERROR_CODE_NO_FILL]");
	      }
	      AdmobIsModule.onAdFailedToLoad();
	    }

	    @Override
	    public void onAdOpened() 
	    {
	      // 広告が開いた（タッチされた）時に呼ばれる
	      Log.d("AdmobIsModule", "onAdOpened[java側]");
	      AdmobIsModule.onAdOpened();
	    }

	    @Override
	    public void onAdClosed() 
	    {
	      // 広告を閉じた時に呼ばれる。次回表示用に再読み込みする
	      Log.d("AdmobIsModule", "onAdClosed[java側]");
	      Log.d("AdmobIsModule", "start reload");
	      loadAd(_nCurrentIndex);
	      AdmobIsModule.onAdClosed();
	    }

	    @Override
	    public void onAdLeftApplication() 
	    {
	      // 広告からアプリを離れたときに呼ばれる（リンク先もここ）
	      Log.d("AdmobIsModule", "onAdLeftApplication[java側]");
	      AdmobIsModule.onAdLeftApplication();
	    }
	};
}
