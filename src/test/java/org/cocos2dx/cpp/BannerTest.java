/*
 * Tests the AdfuriBanner bridge against banners served by DeliveryServer. Each test starts the
 * server, creates a banner for an app key, and reads which HTML the banner's WebView last loaded.
 * Rotation is checked by moving the main looper's clock in steps of ROTATE_MS, and pausing the
 * activity controller must stop it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import java.util.List;
import jp.tjkapp.adfurikun.AdfuriBanner;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import org.junit.Before;
import org.junit.Test;
import standin.DeliveryServer;

/** The banner bridge, with banners from the delivery stand-in's banner-app. */
public class BannerTest extends GameTest {
    /**
     * Banner rotation period: one idleFor(ROTATE_MS) is expected to bring the next banner.
     */
    private static final long ROTATE_MS = 30_000;

    /**
     * JUnit runs GameTest.startGame before this, so activity already exists when the server is
     * started with it.
     */
    @Before
    public void startServer() throws Exception {
        DeliveryServer.start(activity);
    }

    /**
     * initBanner sets off work on background loopers, so settle() runs every looper until idle
     * before the views are read. The most recently added layout is taken; if none was added, get
     * throws IndexOutOfBoundsException.
     */
    private AdfurikunLayout banner(String appKey) {
        AdfuriBanner.initBanner(appKey);
        settle();
        List<AdfurikunLayout> banners = added(AdfurikunLayout.class);
        return banners.get(banners.size() - 1);
    }

    private static String shown(AdfurikunLayout banner) {
        // The cast fails unless the layout's first child is its WebView; null means nothing was
        // loaded through loadDataWithBaseURL.
        WebView webView = (WebView) banner.getChildAt(0);
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aHiddenBannerAtTheBottomCentreIsShownHiddenAndRotates() {
        AdfurikunLayout banner = banner("banner-app");
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.GONE, banner.getVisibility());
        AdfuriBanner.showBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdfuriBanner.hideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        assertTrue(shown(banner).contains("First banner"));
        // The banner is hidden at this point, so this shows that rotation goes on while it is
        // hidden.
        idleFor(ROTATE_MS);
        assertTrue(shown(banner).contains("Second banner"));
    }

    @Test
    public void noRotationWhilePausedAndAgainAfterResume() {
        AdfurikunLayout banner = banner("banner-app");
        controller.pause();
        // Two whole periods pass while paused, yet the first banner stays.
        idleFor(2 * ROTATE_MS);
        assertTrue(shown(banner).contains("First banner"));
        controller.resume();
        idleFor(ROTATE_MS);
        assertTrue(shown(banner).contains("Second banner"));
    }

    @Test
    public void anAppKeyTheServerDoesNotKnowShowsNothing() {
        AdfurikunLayout banner = banner("unknown-banner");
        // settle() after the clock step lets background loopers act on anything that came due, so
        // the null check is not early.
        idleFor(ROTATE_MS);
        settle();
        assertNull(shown(banner));
    }
}
