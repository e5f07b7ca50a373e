/*
 * Tests the native movie ad bridge, which holds its frame (mFrameLayout) and ads in statics. Each
 * test starts DeliveryServer and destroys the activity afterwards, so the next test does not
 * inherit ads. Loading and playback cross the SDK's background loopers, so settle() brackets every
 * clock step. Placement is read from the frame's margins and its child's layout size. The no-fill
 * case counts the server's POST log over time windows.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.Arrays;
import jp.tjkapp.adfurikun.movienative.cocos2dx.AdfurikunNativeActivityBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.AdPlayer;
import standin.DeliveryServer;

/** The native movie ad bridge, with its ad from the delivery stand-in through the 6016 native worker. */
public class NativeMovieAdTest extends GameTest {
    /**
     * App ID that DeliveryServer serves a native ad for.
     */
    private static final String NATIVE = "native-app";

    @Before
    public void startServer() throws Exception {
        DeliveryServer.start(activity);
    }

    /** The bridge keeps its ads in statics: the next test starts without them. */
    @After
    public void removeAds() {
        // Destroying the activity is what clears the bridge's static ads.
        controller.pause().stop().destroy();
    }

    private static FrameLayout.LayoutParams frame() {
        return (FrameLayout.LayoutParams) AdfurikunNativeActivityBridge.mFrameLayout.getLayoutParams();
    }

    /**
     * idle() first lets the bridge's posted layout change run. Comparing x, y, width and height as
     * one list reports all four values when any differs.
     */
    private static void assertPlaced(int x, int y, int width, int height) {
        idle();
        View adView = AdfurikunNativeActivityBridge.mFrameLayout.getChildAt(0);
        assertEquals(Arrays.asList(x, y, width, height), Arrays.asList(frame().leftMargin, frame().topMargin,
                adView.getLayoutParams().width, adView.getLayoutParams().height));
    }

    /** The decor view is 320x470; the game's design size is 640x1136. */
    @Test
    public void aNativeAdLoadsIsPlacedPlaysAndIsDisabled() {
        // No callback arrives until the SDK's network thread has run (settle) and AdPlayer's
        // LOAD_MS has passed.
        AdfurikunNativeActivityBridge.initializeWithAppID(NATIVE);
        AdfurikunNativeActivityBridge.load(NATIVE);
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        assertEquals(Arrays.asList("AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadFinish(native-app)"),
                natives(NATIVE));

        // w = 320 * 320/640, h = (int) (470 * 180/1136), x = 320/2 - w/2, y = 470 - h
        AdfurikunNativeActivityBridge.setFrameGravity(NATIVE, 640, 1136, 320, 180,
                AdfurikunNativeActivityBridge.HorizontalGravity.CENTER.ordinal(),
                AdfurikunNativeActivityBridge.VerticalGravity.BOTTOM.ordinal());
        // Traced: w = 320*320/640 = 160, h = (int)(84600/1136) = 74, x = 160 - 80 = 80, y = 470 -
        // 74 = 396.
        assertPlaced(80, 396, 160, 74);
        // x = 320 * 160/640, y = (int) (470 * (1136 - 1000)/1136): Cocos's y runs up from the bottom
        AdfurikunNativeActivityBridge.setConvertFrame(NATIVE, 640, 1136, 160, 1000, 320, 180);
        // Traced: x = 320*160/640 = 80, y = (int)(470*136/1136) = (int)56.27 = 56, with the same
        // 160x74 size.
        assertPlaced(80, 56, 160, 74);
        AdfurikunNativeActivityBridge.setFitWidthFrame(NATIVE, 1136, 180,
                AdfurikunNativeActivityBridge.VerticalGravity.TOP.ordinal());
        // Fit-width spans the whole 320 px width; the height is again (int)(470*180/1136) = 74,
        // with top gravity at 0,0.
        assertPlaced(0, 0, 320, 74);

        AdfurikunNativeActivityBridge.showAd(NATIVE);
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();
        assertEquals(View.VISIBLE, AdfurikunNativeActivityBridge.mFrameLayout.getVisibility());
        // The natives list is cumulative, so the earlier load callback leads the list.
        assertEquals(Arrays.asList("AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadFinish(native-app)",
                "AdfurikunNativeActivityBridge.onNativeMovieAdViewPlayStart(native-app)",
                "AdfurikunNativeActivityBridge.onNativeMovieAdViewPlayFinish(native-app, true)"), natives(NATIVE));

        AdfurikunNativeActivityBridge.disableAd(NATIVE);
        idle();
        // Disabling removes the ad view from the frame rather than only hiding it.
        assertEquals(0, AdfurikunNativeActivityBridge.mFrameLayout.getChildCount());
        assertEquals(View.INVISIBLE, AdfurikunNativeActivityBridge.mFrameLayout.getVisibility());
    }

    @Test
    public void aGameMadeAgainAfterItsActivityWasDestroyedPlacesTheAdInAFrameOfItsOwn() {
        AdfurikunNativeActivityBridge.initializeWithAppID(NATIVE);
        settle();
        // Recreating the activity mimics the game being made again. The bridge must then build its
        // frame for the new activity, not keep the destroyed one's.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        assertSame(activity, AdfurikunNativeActivityBridge.mFrameLayout.getContext());
    }

    @Test
    public void anUnknownAppIdGivesALoadErrorOnceTheRetriesHaveFailed() {
        AdfurikunNativeActivityBridge.initializeWithAppID("unknown-native");
        AdfurikunNativeActivityBridge.load("unknown-native");
        settle();
        // Two long clock steps, each followed by settle(), let the retry timers on background
        // loopers fire. The error is then expected exactly once, with code 0.
        idleFor(30_000);
        settle();
        idleFor(120_000);
        settle();
        assertEquals(Arrays.asList("AdfurikunNativeActivityBridge.onNativeMovieAdViewLoadError(unknown-native, 0)"),
                natives("unknown-native"));
    }

    @Test
    public void callsForAnAppIdNeverInitialisedDoNothing() {
        AdfurikunNativeActivityBridge.initializeWithAppID(NATIVE);
        settle();
        // Only NATIVE was initialised, so every "other-app" call must neither call back nor touch
        // the shared frame.
        AdfurikunNativeActivityBridge.load("other-app");
        AdfurikunNativeActivityBridge.setFrameGravity("other-app", 640, 1136, 320, 180, 1, 1);
        AdfurikunNativeActivityBridge.setConvertFrame("other-app", 640, 1136, 160, 1000, 320, 180);
        AdfurikunNativeActivityBridge.setFitWidthFrame("other-app", 1136, 180, 1);
        AdfurikunNativeActivityBridge.showAd("other-app");
        AdfurikunNativeActivityBridge.disableAd("other-app");
        settle();
        idleFor(AdPlayer.LOAD_MS + AdPlayer.PLAY_MS);
        settle();
        assertEquals(new ArrayList<String>(), natives("other-app"));
        // The frame keeps its untouched state: no margins, no child, and INVISIBLE.
        assertEquals(Arrays.asList(0, 0, 0, View.INVISIBLE), Arrays.asList(frame().leftMargin, frame().topMargin,
                AdfurikunNativeActivityBridge.mFrameLayout.getChildCount(),
                AdfurikunNativeActivityBridge.mFrameLayout.getVisibility()));
    }

    /** An ad whose network has nothing to give reports no-fill to the server only while the game runs. */
    @Test
    public void pauseAndResumeReachTheAd() {
        AdfurikunNativeActivityBridge.initializeWithAppID("nofill-app");
        settle();
        // 6000 ms is two 3 s settleFor steps, covering one 6 s no-fill interval. While paused, 30
        // s (ten steps) must bring no report.
        assertTrue(noFillReported(6000));
        controller.pause();
        assertTrue(!noFillReported(30_000));
        controller.resume();
        assertTrue(noFillReported(6000));
    }

    /** The app's no-fill interval is 6 s. */
    private static boolean noFillReported(long millis) {
        // Posts are counted first, so only those sent during this window are searched.
        int before = DeliveryServer.posts().size();
        settleFor(millis);
        String posts = String.join("\n", DeliveryServer.posts().subList(before, DeliveryServer.posts().size()));
        return posts.contains("POST /event type=ad_nofill&app_id=nofill-app");
    }
}
