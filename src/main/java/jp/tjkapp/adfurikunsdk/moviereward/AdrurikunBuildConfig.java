/*
 * Reads two boolean flags from the Bundle returned by Util.getBundle once each, and caches them in
 * static fields for later calls. Later changes to the bundle are ignored, and a null bundle caches
 * false.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Bundle;

class AdrurikunBuildConfig {

    public static int SERVER_TYPE = 4;


    private static Boolean debugModeCache = null;
    private static Boolean detailLogCache = null;


    /**
     * デバッグMainFest設定が取得
     */
    public static boolean isDebugMode(Context context) {
        if (debugModeCache != null) {
            return debugModeCache.booleanValue();
        }

        Bundle bundle = Util.getBundle(context);
        if (bundle == null) {
            debugModeCache = false;
            return debugModeCache.booleanValue();
        }

        // A missing key gives false, and the cached result is kept for the rest of the class's
        // lifetime.
        debugModeCache = bundle.getBoolean("adfurikun_test", false);
        return debugModeCache.booleanValue();
    }

    /**
     * デバッグ用Logレベル設定が取得
     */
    public static boolean isDetailLog(Context context) {
        if (detailLogCache != null) {
            return detailLogCache.booleanValue();
        }

        Bundle bundle = Util.getBundle(context);
        if (bundle == null) {
            detailLogCache = false;
            return detailLogCache.booleanValue();
        }

        detailLogCache = bundle.getBoolean("adfurikun_detail_log", false);
        return detailLogCache.booleanValue();
    }

}
