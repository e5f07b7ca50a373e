/*
 * End-to-end tests of the interstitial and reward bridges with ads served by DeliveryServer and
 * played by AdPlayer. Each test registers an app ID the way the game does. It then alternates
 * settle with idleFor, so that the load, play and retry delays pass, and checks isPrepared, the
 * native callbacks recorded for that app ID, or the events posted to the server. startServer
 * starts DeliveryServer before every test, and removeApps clears the static state afterwards.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jp.tjkapp.adfurikun.movieinterstitial.cocos2dx.AdfurikunInterstitialActivityBridge;
import jp.tjkapp.adfurikun.moviereward.cocos2dx.AdfurikunRewardActivityBridge;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.AdPlayer;
import standin.DeliveryServer;

/** The movie SDK's bridges, with ads from the delivery stand-in through the 6010 and 6016 workers. */
public class AdfurikunMovieTest extends GameTest {
    private static final String INTERSTITIAL = "interstitial-app";
    private static final String REWARD = "reward-app";

    @Before
    public void startServer() throws Exception {
        DeliveryServer.start(activity);
    }

    /** The SDK and the bridges keep their state in statics: the next test starts without these apps. */
    @After
    public void removeApps() {
        // nofill-app and unknown-app are registered by single tests and must be removed as well.
        for (String appId : Arrays.asList(INTERSTITIAL, REWARD, "nofill-app", "unknown-app")) {
            AdfurikunSdk.removeAppId(appId);
        }
        // Each bridge is given a null app ID so that the last one it recorded does not carry into
        // the next test.
        AdfurikunInterstitialActivityBridge.initializeWithAppID(null);
        AdfurikunRewardActivityBridge.initializeWithAppID(null);
    }

    /** Each native call is made on both bridges: the app ID tells them apart. */
    private static List<String> bothBridges(String... calls) {
        List<String> lines = new ArrayList<>();
        for (String call : calls) {
            // Reward comes before interstitial for every call, so expected lists must keep that
            // order.
            lines.add("AdfurikunRewardActivityBridge." + call);
            lines.add("AdfurikunInterstitialActivityBridge." + call);
        }
        return lines;
    }

    @Test
    public void interstitialPreparesAndPlays() {
        AdfurikunInterstitialActivityBridge.initializeWithAppID(INTERSTITIAL);
        // The first settle lets the setup finish. idleFor moves the clock past the load delay, and
        // the second settle delivers whatever that posted.
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        assertTrue(AdfurikunInterstitialActivityBridge.isPrepared(INTERSTITIAL));
        AdfurikunInterstitialActivityBridge.play(INTERSTITIAL);
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();
        // Expected sequence: prepared, started on network 6016, finished, closed, with each call
        // seen on both bridges.
        assertEquals(bothBridges("onPrepareSuccess(interstitial-app)", "onStartPlaying(interstitial-app, 6016)",
                "onFinishedPlaying(interstitial-app)", "onAdClose(interstitial-app)"), natives(INTERSTITIAL));
    }

    @Test
    public void rewardPreparesAndPlays() {
        AdfurikunRewardActivityBridge.initializeWithAppID(REWARD);
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        assertTrue(AdfurikunRewardActivityBridge.isPrepared(REWARD));
        AdfurikunRewardActivityBridge.play(REWARD);
        settle();
        idleFor(AdPlayer.PLAY_MS);
        settle();
        // The reward app plays through network 6010.
        assertEquals(bothBridges("onPrepareSuccess(reward-app)", "onStartPlaying(reward-app, 6010)",
                "onFinishedPlaying(reward-app)", "onAdClose(reward-app)"), natives(REWARD));
    }

    @Test
    public void anUnknownAppIdFailsOnceTheRetriesHaveFailed() {
        AdfurikunInterstitialActivityBridge.initializeWithAppID("unknown-app");
        settle();
        // After 30 s nothing has been reported yet, because the retries are still pending.
        idleFor(30_000);
        settle();
        assertEquals(new ArrayList<String>(), natives("unknown-app"));
        // A further 120 s brings the total to 150 s, the sum of the retry delays 0, 30000 and
        // 120000 ms seen in MovieMediatorTest; then onPrepareFailure is reported once, with code
        // 0.
        idleFor(120_000);
        settle();
        assertEquals(bothBridges("onPrepareFailure(unknown-app, 0)"), natives("unknown-app"));
    }

    @Test
    public void thePreparedNetworkOfHighestWeightInTheDevicesCountryPlays() {
        // Under Locale.JAPAN the country code is JP, and the network that plays is 6010 rather
        // than the 6016 seen in interstitialPreparesAndPlays.
        Locale.setDefault(Locale.JAPAN);
        AdfurikunInterstitialActivityBridge.initializeWithAppID(INTERSTITIAL);
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        AdfurikunInterstitialActivityBridge.play(INTERSTITIAL);
        settle();
        assertTrue(natives(INTERSTITIAL).contains(
                "AdfurikunInterstitialActivityBridge.onStartPlaying(interstitial-app, 6010)"));
    }

    @Test
    public void noFillAndFillAreReportedToTheServer() {
        // Posts made before this test are skipped by taking the list only from this index on.
        int before = DeliveryServer.posts().size();
        AdfurikunInterstitialActivityBridge.initializeWithAppID("nofill-app");
        AdfurikunRewardActivityBridge.initializeWithAppID(REWARD);
        settle();
        // nofill-app's interval is 6 s; its timer may tick once before its workers are built
        settleFor(9000);
        String posts = String.join("\n", DeliveryServer.posts().subList(before, DeliveryServer.posts().size()));
        // nofill-app must send only ad_nofill, never ad_fill, while reward-app sends ad_fill.
        assertTrue(posts, posts.contains("POST /event type=ad_nofill&app_id=nofill-app"));
        assertTrue(posts, posts.contains("POST /event type=ad_fill&app_id=reward-app"));
        assertTrue(posts, !posts.contains("type=ad_fill&app_id=nofill-app"));
        // the time sent is when the 6 s no-fill period began, not when it was reported
        Matcher time = Pattern.compile("type=ad_nofill&app_id=nofill-app.*&time=(\\d+)").matcher(posts);
        // The posted time is in seconds. For example, with a current time of 1000 s the ad_nofill
        // time must be 994 or earlier.
        assertTrue(posts, time.find() && Long.parseLong(time.group(1)) <= System.currentTimeMillis() / 1000 - 6);
    }

    @Test
    public void aBridgeMadeAfterTheActivityWasDestroyedRegistersTheLastAppIdAgain() {
        AdfurikunInterstitialActivityBridge.initializeWithAppID(INTERSTITIAL);
        // The first activity is destroyed and a new one is set up; the app ID registered before
        // must still bring exactly one onPrepareSuccess on each bridge.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        idleFor(AdPlayer.LOAD_MS);
        settle();
        assertEquals(bothBridges("onPrepareSuccess(interstitial-app)"), natives(INTERSTITIAL));
    }
}
