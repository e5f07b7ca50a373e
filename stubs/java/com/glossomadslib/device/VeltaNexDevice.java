/*
 * Replacement for the movie SDK maker's utility library (not served anywhere): the device's user
 * agent, in the form that Android's own HTTP stack sends.
 */
package com.glossomadslib.device;

import android.os.Build;

public final class VeltaNexDevice {
    private VeltaNexDevice() {
    }

    public static String getUserAgent() {
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + " Build/" + Build.ID + ")";
    }
}
