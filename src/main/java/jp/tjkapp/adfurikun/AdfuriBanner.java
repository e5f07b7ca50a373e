/*
 * Places one bottom-centred banner view over a Cocos2d-x activity and lets the game show, hide and
 * pass lifecycle events to it. initBanner builds the layout and hands off to createAdView, which
 * builds the view on the UI thread and stores it in the single static field that every other
 * method reads. The banner starts hidden, so showBanner must be called before anything appears.
 * Calls made before the UI-thread task has run find the field still null and do nothing.
 */
package jp.tjkapp.adfurikun;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdfuriBanner {
    private static AdfurikunLayout adfurikunView = null;
	public static void initBanner(final String appID) {
		Log.d("AdfuriBanner", "initBanner:["+appID+"]");
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Wrap-content size with bottom and horizontal-centre gravity pins the banner to the
		// bottom centre of the content frame.
		lparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		createAdView(appID, lparams);
	}

	public static void createAdView(final String appID, final FrameLayout.LayoutParams adParams) {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("AdfuriBanner", "Banner init appID:["+appID+"]");
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
				// A later call replaces this reference, so show, hide and the lifecycle calls then
				// reach only the newest view.
				adfurikunView = new AdfurikunLayout(activity);
				activity.addContentView(adfurikunView, adParams);
				adfurikunView.setAdfurikunAppKey(appID);
				adfurikunView.startRotateAd();
				// Loading and rotation start here, but the view stays hidden until showBanner.
				adfurikunView.setVisibility(View.GONE);
				adfurikunView.onResume();
			}
		});
	}

	public static void hideBanner() {
		Log.d("AdfuriBanner", "hideBanner");
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adfurikunView != null) {
					adfurikunView.setVisibility(View.GONE);
				}
			}
		});
	}
	public static void showBanner() {
		Log.d("AdfuriBanner", "showBanner");
		Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adfurikunView != null) {
					adfurikunView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Unlike show and hide, these lifecycle pass-throughs run on the calling thread.
	 */
	public static void onPause() {
		Log.d("AdfuriBanner", "onPause");
		if (adfurikunView != null) {
			adfurikunView.onPause();
		}
	}
	public static void onResume() {
		Log.d("AdfuriBanner", "onResume");
		if (adfurikunView != null) {
			adfurikunView.onResume();
		}
	}
	public static void onDestroy() {
		Log.d("AdfuriBanner", "onDestroy");
		if (adfurikunView != null) {
			adfurikunView.destroy();
		}
	}
	
}
