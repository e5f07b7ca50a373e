package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * SDK共通のユーティリティ.
 */
class Util {

    /**
     * The country of the device's locale (an ISO 3166 code such as "JP"), which picks the weight
     * of each ad network.
     */
    static String getCurrentCountryCode() {
        return Locale.getDefault().getCountry();
    }

    static boolean isMatch(String text, String regex) {
        return text != null && Pattern.matches(regex, text);
    }

    /**
     * The application's manifest meta-data, or null when there is none or no context.
     */
    static Bundle getBundle(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * How much a native ad's text should scale for its frame: 1 for a frame of 16:9 or wider,
     * less for a narrower one, whose text has less room across.
     */
    static float getNativeAdRatioFromRelative(int width, int height) {
        return Math.min(1f, width * 9f / (height * 16f));
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
