package org.cocos2dx.cpp;

import com.admob.AdmobModule.AdmobIsModule;
import com.admob.AdmobModule.AdmobModule;
import com.bellevio.BellevioModule.BellevioBannerModule;
import com.bellevio.BellevioModule.BellevioIsModule;
import com.bellevio.BellevioModule.BellevioVideoModule;
import com.tornevel.UnityAdsModule.UnityAdsModule;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import standin.AdPlayer;

/**
 * The example, kept out of the default test run: the game started, then its native code calling
 * each ad module in turn. Every log line goes to stdout; the native side's callbacks are the
 * lines tagged "cocos". Run: mvn -q test -Dtest=GameExample
 */
public class GameExample extends GameTest {
    @Test
    public void run() {
        ShadowLog.stream = System.out;

        System.out.println("== AdMob interstitial");
        AdmobIsModule.initAd("admob-interstitial-1");
        idle();
        AdmobIsModule.showAd(0);
        idleFor(AdPlayer.PLAY_MS);

        System.out.println("== AdMob banners");
        AdmobModule.createAdViewTop("admob-banner-top", false);
        AdmobModule.createAdViewBottom("admob-banner-bottom", false);
        AdmobModule.createAdViewFromBottom("admob-banner-raised", 100f, false);
        idle();
        AdmobModule.hideAdView(0);
        AdmobModule.showAdView(0);

        System.out.println("== Bellevio banner");
        BellevioBannerModule.createAdViewBottom("bellevio-media", 1);
        BellevioBannerModule.showAdViewBottom(0);
        BellevioBannerModule.hideAdViewBottom(0);

        System.out.println("== Bellevio interstitial");
        BellevioIsModule.initIs("bellevio-media", 2);
        idle();
        BellevioIsModule.showIS(0);
        idleFor(AdPlayer.PLAY_MS);

        System.out.println("== Bellevio rewarded video");
        BellevioVideoModule.init("bellevio-media", 3);
        BellevioVideoModule.checkShowMovie();
        idleFor(AdPlayer.LOAD_MS);
        BellevioVideoModule.checkShowMovie();
        BellevioVideoModule.showMovie();
        idle();
        idleFor(AdPlayer.PLAY_MS);

        System.out.println("== Unity Ads");
        UnityAdsModule.init("unity-game");
        idleFor(AdPlayer.LOAD_MS);
        UnityAdsModule.checkShowMovie(true);
        UnityAdsModule.showMovie();
        idle();
        idleFor(AdPlayer.PLAY_MS);
        UnityAdsModule.showInterstitial();
        idle();
        idleFor(AdPlayer.PLAY_MS);
    }
}
