/*
 * Tests the three Bellevio bridges: banner, interstitial and rewarded video. The modules keep
 * their ads in static lists shared across tests, so the banner and interstitial tests first read
 * the index the next ad will get. The video tests advance AdPlayer's LOAD_MS and PLAY_MS timers on
 * the main looper and compare, in order, the native callbacks logged under "cocos".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.ad_stir.webview.BellevioMraidView;
import com.bellevio.BellevioModule.BellevioBannerModule;
import com.bellevio.BellevioModule.BellevioIsModule;
import com.bellevio.BellevioModule.BellevioVideoModule;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import standin.AdPlayer;

public class BellevioTest extends GameTest {
    @Test
    public void bannerIsAddedHiddenAtBottomCentreAndToggles() throws Exception {
        // Read before creating: the new ad is appended at the list's current size, so a list
        // holding 2 ads gives index 2.
        int index = nextIndex(BellevioBannerModule.class, "_arrAdView");
        BellevioBannerModule.createAdViewBottom("bellevio-media-1", 1);
        idle();
        BellevioMraidView banner = added(BellevioMraidView.class).get(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Expected sizes are 320x50 dp in pixels, rounded, as BellevioMraidView.onMeasure sets
        // them; at density 2.0 that is 640x100.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(View.GONE, banner.getVisibility());
        BellevioBannerModule.showAdViewBottom(index);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Math.round(320 * density), banner.getWidth());
        assertEquals(Math.round(50 * density), banner.getHeight());
        // There is no idle before the assertion, so hiding must take effect synchronously.
        BellevioBannerModule.hideAdViewBottom(index);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsAndShows() throws Exception {
        int index = nextIndex(BellevioIsModule.class, "_arrAdView");
        BellevioIsModule.initIs("bellevio-media-1", 2);
        idle();
        // BellevioLegacyInterstitial.load posts its result to the main looper, so idle() is needed
        // before the module can log its receive line.
        assertTrue(logged("BellevioIsModule", "広告取得成功[java側]"));
        BellevioIsModule.showIS(index);
        // No idle here: showIS must show the player dialog synchronously.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardVideoPlaysToTheEndOrIsSkippedAndReloads() {
        BellevioVideoModule.init("bellevio-media-1", 3);
        idleFor(AdPlayer.LOAD_MS);
        BellevioVideoModule.checkShowMovie();
        BellevioVideoModule.showMovie();
        idle();
        // Letting PLAY_MS pass plays the first video to the end, which gives
        // onVideoCompletedSuccess. The next LOAD_MS lets the reload finish before the second
        // showMovie.
        idleFor(AdPlayer.PLAY_MS);
        idleFor(AdPlayer.LOAD_MS);
        BellevioVideoModule.showMovie();
        idle();
        // Skipping the second video gives onVideoCancel.
        closePlayer();
        assertEquals(Arrays.asList("BellevioVideoModule.onVideoEnabled(true)",
                "BellevioVideoModule.onVideoCompletedSuccess()", "BellevioVideoModule.onVideoCancel()"), natives());
    }

    @Test
    public void checkShowMovieAnswersWhetherTheVideoCanShowNow() {
        BellevioVideoModule.init("bellevio-media-1", 3);
        // Expected answers in order: false before the load completes, true once loaded, false
        // while paused, true after resume, and false after destroy. BellevioVideoReward.canShow
        // checks the loaded, paused and destroyed flags.
        BellevioVideoModule.checkShowMovie();
        idleFor(AdPlayer.LOAD_MS);
        BellevioVideoModule.checkShowMovie();
        idle();
        controller.pause();
        BellevioVideoModule.checkShowMovie();
        idle();
        controller.resume();
        BellevioVideoModule.checkShowMovie();
        idle();
        controller.pause().stop().destroy();
        BellevioVideoModule.checkShowMovie();
        idle();
        assertEquals(Arrays.asList("BellevioVideoModule.onVideoEnabled(false)",
                "BellevioVideoModule.onVideoEnabled(true)", "BellevioVideoModule.onVideoEnabled(false)",
                "BellevioVideoModule.onVideoEnabled(true)", "BellevioVideoModule.onVideoEnabled(false)"), natives());
    }

    /** The game may ask before init has made the reward object: nothing shows, and the answer is no. */
    @Test
    public void callsBeforeInitShowNothingAndAnswerThatNoVideoCanShow() throws Exception {
        // Clears the static reward object to reproduce the state before init.
        java.lang.reflect.Field reward = BellevioVideoModule.class.getDeclaredField("_bellevioVideoReward");
        reward.setAccessible(true);
        reward.set(null, null);
        BellevioVideoModule.showMovie();
        BellevioVideoModule.checkShowMovie();
        idle();
        assertEquals(Collections.singletonList("BellevioVideoModule.onVideoEnabled(false)"), natives());
    }

    @Test
    public void emptyMediaIdGetsNoAd() {
        // With an empty media ID the interstitial load fails. BellevioVideoReward.init also
        // registers no spot, so the video load fails after LOAD_MS.
        BellevioIsModule.initIs("", 2);
        BellevioVideoModule.init("", 3);
        idleFor(AdPlayer.LOAD_MS);
        BellevioVideoModule.checkShowMovie();
        idle();
        assertTrue(logged("BellevioIsModule", "広告取得失敗[java側]"));
        assertTrue(logged("BellevioVideoModule", "onFailed[java側]"));
        assertEquals(Collections.singletonList("BellevioVideoModule.onVideoEnabled(false)"), natives());
    }
}
