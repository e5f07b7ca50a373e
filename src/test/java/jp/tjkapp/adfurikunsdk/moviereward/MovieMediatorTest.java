/*
 * Robolectric tests that call MovieMediator directly on an interstitial mediator for one app ID
 * whose handler looper is paused. They check the retry delays and the fallback to cached info, the
 * way load-mode changes start and stop the polling and no-fill tasks, that handler threads end on
 * setUp and destroy, and that workers are checked against the package name. info builds ad-info
 * JSON from a load mode, a package name and details, and lastDelay reads how far ahead the latest
 * task was scheduled.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import org.cocos2dx.cpp.GameTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedLooper;

/** The mediator's rules, on a mediator whose thread is paused, so that what it schedules stays visible. */
public class MovieMediatorTest extends GameTest {
    /**
     * A single ad-info detail for network key 6016; the last test shows that a worker can be built
     * for it.
     */
    private static final String SIXTEEN = "{\"adnetwork_key\": \"6016\", \"params\": {\"placement_id\": \"fan\"}}";

    private MovieMediator mediator;
    private ShadowPausedLooper thread;

    @Before
    public void setUpMediator() {
        AdfurikunSdk.init(activity);
        mediator = new MovieMediator("rules-app", AdfurikunMovieType.AdType.INTERSTITIAL);
        // With the looper paused, posted tasks stay queued rather than running, so hasCallbacks
        // and the scheduled times can be inspected.
        thread = (ShadowPausedLooper) shadowOf(mediator.handler.getLooper());
        thread.pause();
    }

    private static AdInfo info(int loadMode, String packageName, String details) throws Exception {
        return AdInfo.parse("{\"package_name\": \"" + packageName + "\", \"load_mode\": " + loadMode
                + ", \"details\": [" + details + "]}");
    }

    private long lastDelay() {
        // Milliseconds from the current uptime to when the latest task is due; 0 means it was
        // posted to run at once.
        return thread.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void retriesWaitLongerEachTimeThenFallBackOnTheCache() throws Exception {
        long[] delays = new long[4];
        for (int i = 0; i < delays.length; i++) {
            // With nothing cached, each call returns null and schedules another attempt.
            assertNull(mediator.getAdInfoOrRetry());
            delays[i] = lastDelay();
        }
        // The expected delays are 30000 times i squared for i = 0 to 3: 0, 30000 x 1, x 4, x 9.
        assertEquals("[0, 30000, 120000, 270000]", java.util.Arrays.toString(delays));
        // Once the app's info is written to the adfurikun_getinfo preferences, the next call
        // returns it and the retry count goes back to 0.
        activity.getSharedPreferences("adfurikun_getinfo", Context.MODE_PRIVATE).edit()
                .putString("rules-app", info(1, "org.cocos2dx.cpp", "").json).commit();
        assertNotNull(mediator.getAdInfoOrRetry());
        assertEquals(0, mediator.retryCount);
    }

    @Test
    public void loadModeTwoStopsPollingAndTheNoFillTimerAndModeOneRestartsPolling() throws Exception {
        mediator.applyAdInfo(info(1, "org.cocos2dx.cpp", ""), false, false);
        mediator.scheduleRefresh(GetInfo.CacheExpirationSettings.SERVER_SETTINGS);
        mediator.startNoFillTimer();
        assertTrue(mediator.handler.hasCallbacks(mediator.serverSettingsTask));
        // Switching to load mode 2 must cancel the server-settings poll and clear the no-fill
        // task; switching back to mode 1 schedules the poll again.
        mediator.applyAdInfo(info(2, "org.cocos2dx.cpp", ""), false, false);
        assertFalse(mediator.handler.hasCallbacks(mediator.serverSettingsTask));
        assertNull(mediator.noFillTask);
        mediator.applyAdInfo(info(1, "org.cocos2dx.cpp", ""), false, false);
        assertTrue(mediator.handler.hasCallbacks(mediator.serverSettingsTask));
    }

    @Test
    public void setUpAgainAndDestroyEachQuitTheThreadLeftBehind() throws Exception {
        // Calling setUp a second time gives the mediator a new handler thread; destroy must end
        // both the old and the new thread, each within 5 s.
        Thread first = mediator.handler.getLooper().getThread();
        mediator.setUp("rules-app", AdfurikunMovieType.AdType.INTERSTITIAL.adType);
        Thread second = mediator.handler.getLooper().getThread();
        mediator.destroy();
        first.join(5000);
        second.join(5000);
        assertFalse(first.isAlive() || second.isAlive());
    }

    @Test
    public void aNetworkDeclaredForAnotherPackageIsNotUsed() throws Exception {
        // The same detail produces no worker when the info names another package, and one worker
        // when it names org.cocos2dx.cpp.
        mediator.applyAdInfo(info(1, "com.example.other", SIXTEEN), false, false);
        assertEquals(0, mediator.workers.size());
        mediator.applyAdInfo(info(1, "org.cocos2dx.cpp", SIXTEEN), false, false);
        assertEquals(1, mediator.workers.size());
    }
}
