/*
 * Game's main activity: a Cocos2dxActivity that registers itself with BellevioVideoModule and
 * UnityAdsModule, builds one Adfurikun bridge each for interstitial, reward and native movies, and
 * passes every lifecycle callback on to them and to AdfuriBanner. On the way up (onCreate,
 * onStart, onResume) super runs first and the modules follow. On the way down (onPause, onStop,
 * onDestroy) the modules go first and super runs last.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.bellevio.BellevioModule.BellevioVideoModule;
import com.tornevel.UnityAdsModule.UnityAdsModule;

import org.cocos2dx.lib.Cocos2dxActivity;

import jp.tjkapp.adfurikun.AdfuriBanner;
import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.movienative.cocos2dx.AdfurikunNativeActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;

/**
 * The game's main activity: hands itself to the ad modules that need it and passes its lifecycle
 * on to them.
 */
public class AppActivity extends Cocos2dxActivity {
    private AdfurikunInterstitialActivityBridge interstitialBridge;
    private AdfurikunRewardActivityBridge rewardBridge;
    private AdfurikunNativeActivityBridge nativeBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BellevioVideoModule.setMainActivity(this);
        UnityAdsModule.setMainActivity(this);
        // Each bridge takes this activity when it is built, so it is created after super.onCreate;
        // the later callbacks use these fields without a null check.
        interstitialBridge = new AdfurikunInterstitialActivityBridge(this);
        rewardBridge = new AdfurikunRewardActivityBridge(this);
        nativeBridge = new AdfurikunNativeActivityBridge(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the interstitial and reward bridges get onStart and onStop; the native bridge and
        // the banner get only resume, pause and destroy.
        interstitialBridge.onStart();
        rewardBridge.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BellevioVideoModule.resume();
        interstitialBridge.onResume();
        rewardBridge.onResume();
        nativeBridge.onResume();
        AdfuriBanner.onResume();
    }

    @Override
    protected void onPause() {
        BellevioVideoModule.pause();
        interstitialBridge.onPause();
        rewardBridge.onPause();
        nativeBridge.onPause();
        AdfuriBanner.onPause();
        // super.onPause runs only after every module has been paused.
        super.onPause();
    }

    @Override
    protected void onStop() {
        interstitialBridge.onStop();
        rewardBridge.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BellevioVideoModule.destroy();
        interstitialBridge.onDestroy();
        rewardBridge.onDestroy();
        nativeBridge.onDestroy();
        AdfuriBanner.onDestroy();
        super.onDestroy();
    }
}
