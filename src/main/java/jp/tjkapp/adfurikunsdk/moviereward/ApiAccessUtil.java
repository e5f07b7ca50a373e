/*
 * Handles the SDK's HTTP work. open builds a connection from the configured base URL plus a path,
 * post sends form-encoded fields and only logs failures, and read drains a response. background
 * supplies the single thread on which GetInfo and the event tracker queue their calls.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配信サーバーとの通信. The server's base URL is the manifest meta-data adfurikun_server_url.
 * Reports are posted as form fields; the rec calls run on the caller's thread, which is never the
 * main thread.
 */
class ApiAccessUtil {
    static final String SERVER_URL_KEY = "adfurikun_server_url";

    private static Handler sBackground;

    static void recImpression(String appId, String userAdId, String userAgent, String option,
                              Map<String, String> customParams) {
        // customParams must not be null; an empty map adds no cp_ fields.
        Map<String, String> fields = recFields(appId, userAdId, customParams);
        if (option != null && option.length() > 0) {
            fields.put("option", option);
        }
        post("rec/impression", userAgent, fields);
    }

    static void recFinished(String appId, String userAdId, String userAgent, Map<String, String> customParams) {
        post("rec/finished", userAgent, recFields(appId, userAdId, customParams));
    }

    static void recClick(String appId, String userAdId, String userAgent, Map<String, String> customParams) {
        post("rec/click", userAgent, recFields(appId, userAdId, customParams));
    }

    private static Map<String, String> recFields(String appId, String userAdId, Map<String, String> customParams) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("app_id", appId);
        fields.put("user_ad_id", userAdId);
        // Each custom parameter gets a cp_ prefix, so level=3 is sent as cp_level=3, after app_id
        // and user_ad_id because LinkedHashMap keeps insertion order.
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            fields.put("cp_" + entry.getKey(), entry.getValue());
        }
        return fields;
    }

    /**
     * The one background thread that the SDK's network calls run on.
     */
    static synchronized Handler background() {
        // synchronized keeps two first callers from starting two threads; the thread is never quit
        // here.
        if (sBackground == null) {
            HandlerThread thread = new HandlerThread("adfurikun_api");
            thread.start();
            sBackground = new Handler(thread.getLooper());
        }
        return sBackground;
    }

    /**
     * Opens a connection to the given path of the delivery server.
     */
    static HttpURLConnection open(String path, String userAgent) throws IOException {
        Bundle bundle = Util.getBundle(AdfurikunSdk.getInstance().appContext);
        String baseUrl = bundle != null ? bundle.getString(SERVER_URL_KEY) : null;
        if (baseUrl == null) {
            throw new IOException(SERVER_URL_KEY + " is not set in the manifest");
        }
        // The path is appended as written, so the base URL needs a trailing slash for "event" to
        // become a path segment of its own.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // Connecting and reading each wait at most 10 seconds before an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return connection;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at the end of the stream. The bytes are decoded only
        // once all are collected, so a multibyte character split across two 4096-byte reads stays
        // intact.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    static String encode(String value) {
        try {
            // A null value is sent as an empty string.
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the fields to the delivery server. A failure is logged and dropped.
     */
    static void post(String path, String userAgent, Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Only values are encoded and keys go out as written, so the value a b&c becomes
            // a+b%26c.
            body.append(body.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(encode(field.getValue()));
        }
        try {
            HttpURLConnection connection = open(path, userAgent);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The stream is closed before getResponseCode, which waits for the server's answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != HttpURLConnection.HTTP_OK) {
                LogUtil.debug_w("adfurikun", path + " : status " + status);
            }
        } catch (IOException e) {
            LogUtil.debug_w("adfurikun", path + " : " + e.getMessage());
        }
    }
}
