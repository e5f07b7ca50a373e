/*
 * Picks the endpoint for ad-load requests by testing build-mode flags in order: local, staging,
 * production. The flags are fixed constants with only isProduction true, so getLoadAdUrl returns
 * the production endpoint. Only the local branch reads a base URL from the app's BuildConfig.
 */
package com.veltanex.adrequest;

import android.content.Context;

import com.veltanex.ContextProvider;

import java.lang.reflect.Field;

/**
 * 広告首都間通信ユーティリティクラス
 */
public class AdRequestUrl {

    /**
     * 広告読み込み用のURL
     *
     * @return URL
     */
    public static String getLoadAdUrl() {
        if (isLocalBuild()) {
            return getBuildConfigUrl();
        } else if (isStaging()) {
            return "https://stg-sugar-adreq-v1.glossom.jp/load_ad";
        } else if (isProduction()) {
            return "https://sugar-adreq-v1.glossom.jp/load_ad";
        } else if (isDevelopment()) {
        }

        // Reached when no flag is true, which includes development mode.
        return "https://stg-sugar-adreq-v1.glossom.jp/load_ad";
    }

    /**
     * BuildConfigにセットされたURLを取得する
     * 取得に失敗した場合はAndroid Emulator上で動作 -> ホストのローカルに接続する想定でURLを設定する
     *
     * @return サーバへ広告要求を行うためのURL
     */
    private static String getBuildConfigUrl() {
        final String NOT_FOUND_BUILD_CONF_URL = "http://10.0.2.2:3000/load_ad";
        String url;
        Context context = ContextProvider.getContext();

        try {
            String packageName = context.getPackageName();
            // The class is found by the runtime package name, so package "a.b" looks up
            // "a.b.BuildConfig". The field must be public and static, and "/load_ad" is appended
            // to its value. A missing class or field, or a null context, falls back to the
            // emulator's host-loopback address.
            Class<?> buildConfigClass = Class.forName(packageName + ".BuildConfig");
            Field adRequestUrl = buildConfigClass.getField("GAD_REQUEST_URL");
            url = (String) adRequestUrl.get(null) + "/load_ad";
        } catch (Exception e) {
            url = NOT_FOUND_BUILD_CONF_URL;
        }

        return url;
    }

    /**
     * ローカル開発モードか
     *
     * @return ローカル開発モードならtrue
     */
    public static boolean isLocalBuild() {
        return false;
    }

    /**
     * 開発（設定・修正）モードか
     *
     * @return 開発モードならtrue
     */
    public static boolean isDevelopment() {
        return false;
    }

    /**
     * ステージングモード（動作確認）か
     *
     * @return ステージングモードならtrue
     */
    public static boolean isStaging() {
        return false;
    }

    /**
     * 本番モード（審査前・リリース後）か
     *
     * @return 本番モードならtrue
     */
    public static boolean isProduction() {
        return true;
    }
}
