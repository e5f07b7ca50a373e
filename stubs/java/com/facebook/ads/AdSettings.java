/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt): the SDK-wide settings. A
 * device is in test mode once it has been added as a test device; ads always play at once.
 */
package com.facebook.ads;

import android.content.Context;
import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    public enum TestAdType { VIDEO_HD_16_9_46S_APP_INSTALL }

    private static final Set<String> sTestDevices = new HashSet<>();

    private AdSettings() {
    }

    public static void setVideoAutoplay(boolean autoplay) {
        // The stand-in's ads always play at once.
    }

    public static void setVideoAutoplayOnMobile(boolean autoplay) {
        // The stand-in's ads always play at once.
    }

    public static boolean isTestMode(Context context) {
        return !sTestDevices.isEmpty();
    }

    public static void setTestAdType(TestAdType type) {
        // The stand-in has one kind of ad, test or not.
    }

    public static void addTestDevice(String deviceHash) {
        sTestDevices.add(deviceHash);
    }
}
