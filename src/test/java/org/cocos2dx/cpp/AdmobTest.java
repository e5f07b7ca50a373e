/*
 * Robolectric tests of AdmobIsModule interstitials and AdmobModule banners. Each test starts a
 * unit through the module's static calls and lets the looper run. It then checks the native
 * callbacks, the logged errors, and the gravity, margin and visibility of the AdViews added to the
 * layout. nextIndex takes the named list field of a module and gives the index the next ad will
 * have, so that showAd, loadAd, hideAdView and showAdView can address the ad just created.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import com.admob.AdmobModule.AdmobIsModule;
import com.admob.AdmobModule.AdmobModule;
import com.google.android.gms.ads.AdView;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import standin.AdPlayer;

public class AdmobTest extends GameTest {
    /**
     * One refresh interval in ms: a hidden banner idled for two intervals adds no callback, and a
     * shown one idled for one interval adds one.
     */
    private static final long REFRESH_MS = 60000;

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClose() throws Exception {
        int index = nextIndex(AdmobIsModule.class, "_arrIsViews");
        AdmobIsModule.initAd("admob-interstitial-1");
        idle();
        AdmobIsModule.showAd(index);
        idleFor(AdPlayer.PLAY_MS);
        // After onAdClosed the module loads again, so onAdLoaded appears a second time.
        assertEquals(Arrays.asList("AdmobIsModule.onAdLoaded()", "AdmobIsModule.onAdOpened()",
                "AdmobIsModule.onAdClosed()", "AdmobIsModule.onAdLoaded()"), natives());
    }

    @Test
    public void showBeforeLoadedLoadsInsteadOfShowing() throws Exception {
        int index = nextIndex(AdmobIsModule.class, "_arrIsViews");
        AdmobIsModule.initAd("admob-interstitial-1");
        // When showAd is called before the first load has finished, it loads instead of showing:
        // two onAdLoaded callbacks and no onAdOpened.
        AdmobIsModule.showAd(index);
        idle();
        assertEquals(Arrays.asList("AdmobIsModule.onAdLoaded()", "AdmobIsModule.onAdLoaded()"), natives());
        AdmobIsModule.loadAd(index);
        idle();
        // An explicit loadAd adds a third callback.
        assertEquals(3, natives().size());
    }

    @Test
    public void emptyUnitIdTakesTheErrorCodePath() {
        // An empty unit ID fails as an invalid request in both modules; each logs the error code
        // and calls onAdFailedToLoad.
        AdmobIsModule.initAd("");
        AdmobModule.createAdViewTop("", false);
        idle();
        assertTrue(logged("AdmobIsModule", "広告取得失敗[ERROR_CODE_INVALID_REQUEST]"));
        assertTrue(logged("AdmobModule", "広告取得失敗[ERROR_CODE_INVALID_REQUEST]"));
        assertEquals(Arrays.asList("AdmobIsModule.onAdFailedToLoad()", "AdmobModule.onAdFailedToLoad()"), natives());
    }

    @Test
    public void bannersAreAddedAtTopAndBottomAndLoad() {
        AdmobModule.createAdViewTop("admob-banner-1", false);
        AdmobModule.createAdViewBottom("admob-banner-2", false);
        AdmobModule.createAdViewFromBottom("admob-banner-3", 120f, false);
        idle();
        List<AdView> banners = added(AdView.class);
        assertEquals(3, banners.size());
        // The top banner is centred at the top, and both bottom banners are centred at the bottom.
        // createAdViewBottom gets a margin of 0, while the 120f passed to createAdViewFromBottom
        // becomes a bottom margin of 120.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params(banners.get(0)).gravity);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(banners.get(1)).gravity);
        assertEquals(0, params(banners.get(1)).bottomMargin);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params(banners.get(2)).gravity);
        assertEquals(120, params(banners.get(2)).bottomMargin);
        assertEquals(Collections.nCopies(3, "AdmobModule.onAdLoaded()"), natives());
    }

    @Test
    public void hiddenBannerPausesAndShownBannerResumes() throws Exception {
        int index = nextIndex(AdmobModule.class, "_arrAdViews");
        AdmobModule.createAdViewBottom("admob-banner-1", false);
        idle();
        AdView banner = added(AdView.class).get(0);
        AdmobModule.hideAdView(index);
        // While hidden the banner is GONE, and two intervals add nothing after its first load;
        // once shown it is VISIBLE, and one interval brings a second callback.
        idleFor(2 * REFRESH_MS);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, natives().size());
        AdmobModule.showAdView(index);
        idleFor(REFRESH_MS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, natives().size());
    }

    private static FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }
}
