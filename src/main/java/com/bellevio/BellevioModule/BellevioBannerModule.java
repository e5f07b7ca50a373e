/*
 * Creates bottom-centered Bellevio 320x50 banners in a hidden state, then shows or hides each one
 * by its list position on the UI thread. createAdViewBottom attaches the view to the activity's
 * content and sets it GONE before storing it, so nothing appears until showAdViewBottom is called
 * with that index.
 */
package com.bellevio.BellevioModule;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ad_stir.webview.BellevioMraidView;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bottom-centered Bellevio banners, indexed by creation order on the UI thread.
 */
public class BellevioBannerModule
{
	/**
	 * Written and read only inside UI-thread tasks.
	 */
	private static ArrayList<BellevioMraidView>	_arrAdView = new ArrayList<BellevioMraidView>();
	
	public static void createAdViewBottom(final String mediaID, final int spotID)
	{
		Log.d("BellevioBannerModule", "createAdViewBottom mediaID=["+mediaID+"] SpotID=["+spotID+"]");
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
		        //画面の高さに合わせたDIP値を算出してログに出す
		        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		        Display win = wm.getDefaultDisplay();
		        DisplayMetrics metrics = new DisplayMetrics();
		        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        // Scales the screen height by 320/568 and 50/568, then divides by scaledDensity;
		        // for example, a 1136-pixel height at scaledDensity 2 gives 1136*320/568/2 = 320
		        // and 1136*50/568/2 = 50. Both values are only logged and are not passed to the
		        // view.
		        float   dipw = (win.getHeight() * 320.0f / 568.0f) / (float) metrics.scaledDensity;
		        float   diph = (win.getHeight() * 50.0f / 568.0f) / (float) metrics.scaledDensity;
		        Log.d("BellevioModule", "dip値["+dipw+"]["+diph+"]");

		        // Trailing argument 30 is passed to the Bellevio view as given.
		        BellevioMraidView adView = new BellevioMraidView(activity, mediaID, spotID, BellevioMraidView.AdSize.Size320x50, 30);

		        //FrameLayout LayoutParamsを作成
		        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.WRAP_CONTENT,
		        FrameLayout.LayoutParams.WRAP_CONTENT);
		        //BottomCenterへ設定
		        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		        //Viewを作成したFrameLayout LayoutParamsと共に追加
		        activity.addContentView(adView, layoutParams);
		        // Hidden right after attaching, so the banner takes no space until
		        // showAdViewBottom is called.
		        adView.setVisibility(BellevioMraidView.GONE);

				_arrAdView.add(adView);
			}
		});
	}
	
	public static void showAdViewBottom(final int i)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				BellevioMraidView adView = _arrAdView.get(i);
				// Skips a view that is already visible, so the log line marks only real changes; i
				// must be below the list size or get throws.
				if( adView != null && adView.getVisibility() != BellevioMraidView.VISIBLE )
				{
					Log.d("BellevioBannerModule", "showAdViewBottom");
					adView.setVisibility(BellevioMraidView.VISIBLE);
				}
			}
		});
	}
	
	public static void hideAdViewBottom(final int i)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				BellevioMraidView adView = _arrAdView.get(i);
				// Uses the same guard as show and hides only a view that is not already GONE.
				if( adView != null && adView.getVisibility() != BellevioMraidView.GONE )
				{
					Log.d("BellevioBannerModule", "hideAdViewBottom");
					adView.setVisibility(BellevioMraidView.GONE);
				}
			}
		});
	}
}
