package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the launcher does and reads what the game's native side receives: the C
 * stand-in logs each native callback under the tag "cocos".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** The native callbacks received so far, in order. */
    protected static List<String> natives() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The native callbacks received so far for an app ID, in order. */
    protected static List<String> natives(String appId) {
        List<String> lines = new ArrayList<>();
        for (String line : natives()) {
            if (line.contains("(" + appId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** The views of the given type that the modules added over the game view. */
    protected <T extends View> List<T> added(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<T> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                views.add(type.cast(content.getChildAt(i)));
            }
        }
        return views;
    }

    /** Presses the button of the stand-in player that shows the latest full-screen ad. */
    protected static void closePlayer() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs what is due on the main looper and on the background loopers (the movie SDK's network
     * thread and its mediators' threads) until none has anything left to run.
     */
    protected static void settle() {
        boolean busy = true;
        while (busy) {
            busy = false;
            try {
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    shadowOf(looper).idle();
                }
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    busy |= !shadowOf(looper).isIdle();
                }
            } catch (NullPointerException e) {
                // Robolectric lists a new HandlerThread's looper a moment before it can idle it.
                busy = true;
            }
        }
    }

    /**
     * Moves the clock 3 s at a time, letting every looper run what is due after each step: the
     * movie SDK's no-fill timers tick every 3 s on their mediators' threads.
     */
    protected static void settleFor(long millis) {
        for (long idled = 0; idled < millis; idled += 3000) {
            idleFor(3000);
            settle();
        }
    }

    /** The index that the module's next ad gets: the size of its static list of ads. */
    protected static int nextIndex(Class<?> module, String listField) throws Exception {
        java.lang.reflect.Field field = module.getDeclaredField(listField);
        field.setAccessible(true);
        return ((List<?>) field.get(null)).size();
    }
}
