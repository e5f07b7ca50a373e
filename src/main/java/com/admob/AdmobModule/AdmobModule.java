/*
 * Places AdMob banners over the game's view and forwards their events to native code. The three
 * createAdView* entry points differ only in the FrameLayout placement they build. createAdView
 * then creates a standard-size banner on the UI thread, adds it to the activity's content, starts
 * its first load and appends it to a list. hideAdView and showAdView address banners by their
 * position in that list, which follows the order in which the UI tasks ran. One listener is shared
 * by all banners, so its native callbacks don't identify which banner fired.
 */
package com.admob.AdmobModule;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobModule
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
	
	/**
	 * Holds banners in the order their creation tasks ran on the UI thread; index 0 is the first
	 * banner created.
	 */
	private static ArrayList<AdView>	_arrAdViews = new ArrayList<AdView>();
	
	public static void createAdViewTop(String unitID, boolean bCustomSize)
	{
		Log.d("AdmobModule", "createAdViewTop:["+unitID+"]");	// デバッグ用
		
		// 表示させる位置（上）
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT, this gravity centers the banner horizontally against the top edge of
		// the content frame.
		adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		
		createAdView(unitID, adLayoutParams);
	}
	
	public static void createAdViewBottom(String unitID, boolean bCustomSize)
	{
		Log.d("AdmobModule", "createAdViewBottom:["+unitID+"]");	// デバッグ用
		
		// 表示させる位置（下）
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		
		createAdView(unitID, adLayoutParams);
	}
	
	public static void createAdViewFromBottom(String unitID, float fH, boolean bCustomSize)
	{
		Log.d("AdmobModule", "createAdViewFromBottom:["+unitID+"]["+fH+"]");	// デバッグ用
		
		// 表示させる位置（下からfHピクセル）
		FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Centered at the bottom, raised fH pixels by the bottom margin.
		adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// The float is truncated toward zero; for example, fH 100.7 gives a 100-pixel margin.
		adLayoutParams.bottomMargin = (int) fH;
		
		createAdView(unitID, adLayoutParams);
	}
	
	public static void createAdView(final String unitID, final FrameLayout.LayoutParams lparams)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				Log.d("AdmobModule", "Banner init UnitID:["+unitID+"]");

				AdView admobView = new AdView(activity);
				admobView.setAdUnitId(unitID);
				admobView.setAdSize(AdSize.BANNER);
				admobView.setAdListener(sAdListener);

				activity.addContentView(admobView, lparams);	// FrameLayoutのviewGroupに直接add

				AdRequest	adRequest = new AdRequest.Builder()
				.build();
				admobView.loadAd(adRequest);
				// The banner is appended only after it is attached and its load has started,
				// inside the same UI task, so its index becomes valid only once this task has run.
				_arrAdViews.add(admobView);
			}
		});
	}
	
	public static void hideAdView( final int index )
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				// index must name a created banner; ArrayList.get throws for an index at or beyond
				// the list size.
				AdView adview = _arrAdViews.get(index);
				if( adview != null )
				{
					// pause halts the banner's processing while it is hidden, and GONE also
					// removes it from layout; showAdView undoes both steps with resume and
					// VISIBLE.
					adview.pause();
					adview.setVisibility(AdView.GONE);
				}
			}
		});
	}
	
	public static void showAdView( final int index )
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				AdView adview = _arrAdViews.get(index);
				if( adview != null )
				{
					adview.resume();
					adview.setVisibility(AdView.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Shared by every banner. Each method logs and then calls the native method of the same name.
	 * A failed load first logs which of the four checked AdRequest error codes it matched, then
	 * notifies native code.
	 */
	private static AdListener sAdListener = new AdListener() {
	    @Override
	    public void onAdLoaded() 
	    {
	      // 広告取得成功を表示
	      Log.d("AdmobModule", "広告取得成功[java側]");
	      AdmobModule.onAdLoaded();
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) 
	    {
	      // 広告取得失敗を表示
	      Log.d("AdmobModule", "広告取得失敗[java側]");
	      // エラー内容を表示（失敗したとき選択）
	      if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) 
	      {
	        Log.d("AdmobModule", "広告取得失敗[ERROR_CODE_INTERNAL_ERROR]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) 
	      {
	        Log.d("AdmobModule", "広告取得失敗[ERROR_CODE_INVALID_REQUEST]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) 
	      {
	        Log.d("AdmobModule", "広告取得失敗[ERROR_CODE_NETWORK_ERROR]");
	      } 
	      else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) 
	      {
	        Log.d("AdmobModule", "広告取得失敗[ERROR_CODE_NO_FILL]");
	      }
	      AdmobModule.onAdFailedToLoad();
	    }

	    @Override
	    public void onAdOpened() 
	    {
	      // 広告が開いた（タッチされた）時に呼ばれる
	      Log.d("AdmobModule", "onAdOpened[java側]");
	      AdmobModule.onAdOpened();
	    }

	    @Override
	    public void onAdClosed() 
	    {
	      // 広告を閉じた時に呼ばれる
	      Log.d("AdmobModule", "onAdClosed[java側]");
	      AdmobModule.onAdClosed();
	    }

	    @Override
	    public void onAdLeftApplication() 
	    {
	      // 広告からアプリを離れたときに呼ばれる（リンク先もここ）
	      Log.d("AdmobModule", "onAdLeftApplication[java側]");
	      AdmobModule.onAdLeftApplication();
	    }
	};
}
