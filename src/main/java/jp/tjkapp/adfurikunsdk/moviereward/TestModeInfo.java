package jp.tjkapp.adfurikunsdk.moviereward;

import android.provider.Settings;

import com.glossomadslib.util.VeltaNexUtils;

/**
 * テストモード用の端末情報.
 */
class TestModeInfo {

    /**
     * The hash that registers this device as a test device with Facebook Audience Network: the
     * SHA-1 of the device's Android ID.
     */
    static String getFanHash() {
        String androidId = Settings.Secure.getString(
                AdfurikunSdk.getInstance().appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return VeltaNexUtils.convertToSHA1(androidId != null ? androidId : "");
    }
}
