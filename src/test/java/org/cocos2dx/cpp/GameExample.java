/*
 * Runs each ad module in turn the way the game's native code calls them, printing a heading per
 * module, and asserts nothing. Calls are interleaved with idle, idleFor and settle so that
 * AdPlayer's load and play timers and the movie SDK's background loopers advance between steps.
 * DeliveryServer is started only before the movie and banner bridges, which fetch their ads from
 * it.
 */
package org.cocos2dx.cpp;

import com.admob.AdmobModule.AdmobIsModule;
import com.admob.AdmobModule.AdmobModule;
import com.bellevio.BellevioModule.BellevioBannerModule;
import com.bellevio.BellevioModule.BellevioIsModule;
import com.bellevio.BellevioModule.BellevioVideoModule;
import com.tornevel.UnityAdsModule.UnityAdsModule;
import android.webkit.WebView;
import java.util.List;
import jp.tjkapp.adfurikun.AdfuriBanner;
import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.movienative.cocos2dx.AdfurikunNativeActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import standin.AdPlayer;
import standin.DeliveryServer;

/**
 * The example, kept out of the default test run: the game started, then its native code calling
 * each ad module in turn. Every log line goes to stdout; the native side's callbacks are the
 * lines tagged "cocos". Run: mvn -q test -Dtest=GameExample
 */
public class GameExample extends GameTest {
    @Test
    public void run() throws Exception {
        // Sends every log line to stdout as it is logged, including the "cocos" lines for native
        // callbacks.
        ShadowLog.stream = System.out;

        System.out.println("== AdMob interstitial");
        AdmobIsModule.initAd("admob-interstitial-1");
        idle();
        AdmobIsModule.showAd(0);
        // PLAY_MS lets the shown ad play through before the next section.
        idleFor(AdPlayer.PLAY_MS);

        System.out.println("== AdMob banners");
        AdmobModule.createAdViewTop("admob-banner-top", false);
        AdmobModule.createAdViewBottom("admob-banner-bottom", false);
        AdmobModule.createAdViewFromBottom("admob-banner-raised", 100f, false);
        idle();
        // Index 0 is the first AdMob banner in the module's list, here the top one, since this run
        // starts with an empty list.
        AdmobModule.hideAdView(0);
        AdmobModule.showAdView(0);

        System.out.println("== Bellevio banner");
        BellevioBannerModule.createAdViewBottom("bellevio-media", 1);
        // Index 0 refers to the Bellevio banner just created, because this run starts with an
        // empty list.
        BellevioBannerModule.showAdViewBottom(0);
        BellevioBannerModule.hideAdViewBottom(0);

        System.out.println("== Bellevio interstitial");
        BellevioIsModule.initIs("bellevio-media", 2);
        idle();
        BellevioIsModule.showIS(0);
        idleFor(AdPlayer.PLAY_MS);

        System.out.println("== Bellevio rewarded video");
        BellevioVideoModule.init("bellevio-media", 3);
        // The first check comes before LOAD_MS has passed and the second after it, so both answers
        // appear in the log.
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
    
        System.out.println("== Movie interstitial (ads from the delivery stand-in)");
        DeliveryServer.start(activity);
        AdfurikunInterstitialActivityBridge.initializeWithAppID("interstitial-app");
        // settle() runs the SDK's network thread and its mediators' loopers. idleFor(LOAD_MS) then
        // moves the clock for the load timer, and the second settle() delivers what came due on
        // those loopers.
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        System.out.println("isPrepared: " + AdfurikunInterstitialActivityBridge.isPrepared("interstitial-app"));
        AdfurikunInterstitialActivityBridge.play("interstitial-app");
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();

        System.out.println("== Movie reward");
        AdfurikunRewardActivityBridge.initializeWithAppID("reward-app");
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        System.out.println("isPrepared: " + AdfurikunRewardActivityBridge.isPrepared("reward-app"));
        AdfurikunRewardActivityBridge.play("reward-app");
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();

        System.out.println("== Movie native ad, at the bottom centre of a 640x1136 design");
        AdfurikunNativeActivityBridge.initializeWithAppID("native-app");
        AdfurikunNativeActivityBridge.load("native-app");
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        // The arguments are the 640x1136 design size, a 320x180 ad, and gravity ordinals 1 and 2
        // for the bottom centre placement named in the heading.
        AdfurikunNativeActivityBridge.setFrameGravity("native-app", 640, 1136, 320, 180, 1, 2);
        AdfurikunNativeActivityBridge.showAd("native-app");
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();
        // disableAd removes the ad view and hides the frame, as NativeMovieAdTest asserts.
        AdfurikunNativeActivityBridge.disableAd("native-app");
        idle();

        System.out.println("== Banner, rotating every 30 s");
        AdfuriBanner.initBanner("banner-app");
        settle();
        AdfuriBanner.showBanner();
        idle();
        List<AdfurikunLayout> banners = added(AdfurikunLayout.class);
        // The last added AdfurikunLayout's first child is its WebView.
        // getLastLoadDataWithBaseURL() would be null, and .data would throw, if nothing had
        // loaded.
        WebView banner = (WebView) banners.get(banners.size() - 1).getChildAt(0);
        System.out.println("banner shows: " + Shadows.shadowOf(banner).getLastLoadDataWithBaseURL().data);
        // 30_000 ms is one rotation period, so the second line shows the next banner.
        idleFor(30_000);
        System.out.println("banner shows: " + Shadows.shadowOf(banner).getLastLoadDataWithBaseURL().data);
    }
}
