/*
 * Creates Bellevio interstitials on the UI thread, starts loading each one at once and stores them
 * in the order those tasks ran; showIS shows one by that index. A single listener, attached to
 * every interstitial, only logs whether settings were received and sends nothing to native code.
 */
package com.bellevio.BellevioModule;

import android.app.Activity;
import android.util.Log;

import com.ad_stir.legacyintersitial.BellevioLegacyInterstitial;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bellevio interstitials indexed by the order initIs tasks run on the UI thread.
 */
public class BellevioIsModule
{
	private static ArrayList<BellevioLegacyInterstitial>	_arrAdView = new ArrayList<BellevioLegacyInterstitial>();
	
	public static void initIs(final String mediaID, final int spotID)
	{
		Log.d("BellevioIsModule", "init mediaID=["+mediaID+"] SpotID=["+spotID+"]");
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				BellevioLegacyInterstitial adView = new BellevioLegacyInterstitial( mediaID, spotID );
				// Loading begins as soon as the object exists, so the ad may already be fetched by
				// the time showIS runs.
				adView.load();
				_arrAdView.add(adView);
				
				adView.setListener(sAdListener);
			}
		});
		
	}
	
	public static void showIS(final int i)
	{
		final Activity	activity = (Activity)Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() 
			{
				BellevioLegacyInterstitial adView = _arrAdView.get(i);
				if( adView != null )
				{
					Log.d("BellevioIsModule", "showIS=["+i+"]");
					// showTypeA takes the activity to display over; i must be below the list size
					// or ArrayList.get throws.
					adView.showTypeA(activity);
				}
			}
		});
	}
	
	private static BellevioLegacyInterstitial.BellevioLegacyInterstitialListener sAdListener = new BellevioLegacyInterstitial.BellevioLegacyInterstitialListener() {
	    @Override
	    public void onReceiveSetting() 
	    {
	      // 広告取得成功を表示
	      Log.d("BellevioIsModule", "広告取得成功[java側]");
	    }
	    
	    @Override
	    public void onFailedToReceiveSetting() 
	    {
	      // 広告取得失敗を表示
	      Log.d("BellevioIsModule", "広告取得失敗[java側]");
	    }
	};
}
