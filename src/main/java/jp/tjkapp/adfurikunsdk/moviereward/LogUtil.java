package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.util.Log;

/**
 * SDKのログ. debug* logs only in debug mode (manifest meta-data adfurikun_test), detail* only with
 * detail logging (adfurikun_detail_log). Nothing is logged before the SDK has a context, so that
 * the settings are not read, and cached, too early.
 */
class LogUtil {

    static void debug(String tag, String message) {
        if (isDebugMode()) {
            Log.d(tag, message);
        }
    }

    static void debug_i(String tag, String message) {
        if (isDebugMode()) {
            Log.i(tag, message);
        }
    }

    static void debug_w(String tag, String message) {
        if (isDebugMode()) {
            Log.w(tag, message);
        }
    }

    static void debug_e(String tag, String message) {
        if (isDebugMode()) {
            Log.e(tag, message);
        }
    }

    static void detail(String tag, String message) {
        if (isDetailLog()) {
            Log.d(tag, message);
        }
    }

    static void detail_i(String tag, String message) {
        if (isDetailLog()) {
            Log.i(tag, message);
        }
    }

    private static boolean isDebugMode() {
        Context context = AdfurikunSdk.getInstance().appContext;
        return context != null && AdrurikunBuildConfig.isDebugMode(context);
    }

    private static boolean isDetailLog() {
        Context context = AdfurikunSdk.getInstance().appContext;
        return context != null && AdrurikunBuildConfig.isDetailLog(context);
    }
}
