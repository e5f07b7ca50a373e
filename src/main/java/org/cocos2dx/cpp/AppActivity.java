package org.cocos2dx.cpp;

import android.os.Bundle;

import com.bellevio.BellevioModule.BellevioVideoModule;
import com.tornevel.UnityAdsModule.UnityAdsModule;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: hands itself to the ad modules that need it and passes its lifecycle
 * on to them.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BellevioVideoModule.setMainActivity(this);
        UnityAdsModule.setMainActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BellevioVideoModule.resume();
    }

    @Override
    protected void onPause() {
        BellevioVideoModule.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BellevioVideoModule.destroy();
        super.onDestroy();
    }
}
