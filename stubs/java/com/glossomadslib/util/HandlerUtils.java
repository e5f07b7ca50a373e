/*
 * Replacement for the movie SDK maker's utility library (not served anywhere): Handler calls that
 * do nothing when the handler is missing.
 */
package com.glossomadslib.util;

import android.os.Handler;

public final class HandlerUtils {
    private HandlerUtils() {
    }

    public static void post(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null && runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
