/*
 * Tests the Unity Ads bridge through AdPlayer: a rewarded video watched to the end, a skipped
 * video, an interstitial, a show after the activity finishes, and an empty game ID. The tests
 * advance the main looper by LOAD_MS and PLAY_MS and compare the ordered native callbacks logged
 * under "cocos".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tornevel.UnityAdsModule.UnityAdsModule;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import standin.AdPlayer;

public class UnityAdsTest extends GameTest {
    /**
     * Native callback sent each time a video has loaded.
     */
    private static final String LOADED = "UnityAdsModule.onVideoLoaded()";

    @Test
    public void videoLoadsAndPlaysToTheEnd() {
        UnityAdsModule.init("unity-game-1");
        idleFor(AdPlayer.LOAD_MS);
        // With true, checkShowMovie both returns the answer and sends onVideoEnabled to native.
        assertTrue(UnityAdsModule.checkShowMovie(true));
        UnityAdsModule.showMovie();
        idle();
        idleFor(AdPlayer.PLAY_MS);
        assertEquals(Arrays.asList(LOADED, "UnityAdsModule.onVideoEnabled(true)",
                "UnityAdsModule.onVideoCompletedSuccess()"), natives());
    }

    @Test
    public void skippedAndFailedVideosCancelAndInterstitialsTellNothing() {
        UnityAdsModule.init("unity-game-1");
        idleFor(AdPlayer.LOAD_MS);
        UnityAdsModule.showMovie();
        idle();
        // Skipping the rewarded video gives onVideoCancel. LOAD_MS then lets the next video load,
        // which gives the second LOADED.
        closePlayer();
        idleFor(AdPlayer.LOAD_MS);
        UnityAdsModule.showInterstitial();
        idle();
        // Closing the interstitial adds no native callback, as the expected list shows.
        closePlayer();
        idleFor(AdPlayer.LOAD_MS);
        // After finish(), showMovie fails to show, and that failure is reported as onVideoCancel
        // too.
        activity.finish();
        UnityAdsModule.showMovie();
        idle();
        assertEquals(Arrays.asList(LOADED, "UnityAdsModule.onVideoCancel()", LOADED,
                "UnityAdsModule.onVideoCancel()"), natives());
    }

    @Test
    public void checkShowMovieWithoutCallbackCallsNoNative() {
        UnityAdsModule.init("");
        idleFor(AdPlayer.LOAD_MS);
        assertTrue(logged("UnityAdsModule", "onUnityAdsError[java側]=game ID is empty"));
        // With false, only the return value answers: the list of native callbacks stays empty.
        assertFalse(UnityAdsModule.checkShowMovie(false));
        assertEquals(Collections.emptyList(), natives());
    }
}
