package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.json.JSONException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 配信情報の取得: fetches an app's ad info from the delivery server (GET getinfo?app_id=..) on the
 * SDK's background thread, keeps the latest in memory and the last one in SharedPreferences.
 */
public class GetInfo {
    private static final String PREFERENCES = "adfurikun_getinfo";

    public interface GetInfoListener {
        void updateSuccess(AdInfo adInfo);

        void updateFail(int statusCode, String message, Exception exception);
    }

    /**
     * How long a fetched info stays fresh.
     */
    enum CacheExpirationSettings {
        /** While the mediator polls the server. */
        SERVER_SETTINGS(5 * 60 * 1000L),
        /** When the SDK starts. */
        SDK_SETTINGS(60 * 60 * 1000L);

        final long expirationMillis;

        CacheExpirationSettings(long expirationMillis) {
            this.expirationMillis = expirationMillis;
        }
    }

    private final String appId;
    private final String userAgent;
    private final int adType;
    private volatile GetInfoListener listener;
    private volatile AdInfo latestAdInfo;
    private volatile long latestTime;
    private volatile boolean canceled = false;

    public GetInfo(String appId, String userAgent, int adType) {
        this.appId = appId;
        this.userAgent = userAgent;
        this.adType = adType;
    }

    public void setGetInfoListener(GetInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the info now, off the main thread; the listener hears the outcome.
     */
    public void forceUpdate() {
        if (!canceled) {
            ApiAccessUtil.background().post(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            });
        }
    }

    private void fetch() {
        AdfurikunSdk sdk = AdfurikunSdk.getInstance();
        String path = "getinfo?app_id=" + ApiAccessUtil.encode(appId) + "&ad_type=" + adType
                + "&platform=" + ApiAccessUtil.encode(sdk.platformType)
                + "&platform_version=" + ApiAccessUtil.encode(sdk.platformVersion);
        AdInfo adInfo;
        try {
            HttpURLConnection connection = ApiAccessUtil.open(path, userAgent);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                String message = connection.getResponseMessage();
                connection.disconnect();
                updateFail(status, message, null);
                return;
            }
            String json = ApiAccessUtil.read(connection.getInputStream());
            adInfo = AdInfo.parse(json);
            preferences().edit().putString(appId, json).apply();
        } catch (IOException | JSONException e) {
            updateFail(-1, e.getMessage(), e);
            return;
        }
        latestAdInfo = adInfo;
        latestTime = SystemClock.elapsedRealtime();
        GetInfoListener current = listener;
        if (current != null && !canceled) {
            current.updateSuccess(adInfo);
        }
    }

    private void updateFail(int statusCode, String message, Exception e) {
        GetInfoListener current = listener;
        if (current != null && !canceled) {
            current.updateFail(statusCode, message, e);
        }
    }

    /**
     * The latest info while it is fresh for the settings; else a fetch starts and the cached info
     * is returned.
     */
    AdInfo getAdInfo(CacheExpirationSettings settings) {
        AdInfo latest = latestAdInfo;
        if (latest != null && SystemClock.elapsedRealtime() - latestTime < settings.expirationMillis) {
            return latest;
        }
        forceUpdate();
        return getCachedAdInfo();
    }

    AdInfo getLatestAdInfo() {
        return latestAdInfo;
    }

    /**
     * The last info fetched for this app ID, in this run or an earlier one.
     */
    AdInfo getCachedAdInfo() {
        String json = preferences().getString(appId, null);
        try {
            return json != null ? AdInfo.parse(json) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    boolean isGetInfoCanceled() {
        return canceled;
    }

    public void destroy() {
        canceled = true;
        listener = null;
    }

    private SharedPreferences preferences() {
        return AdfurikunSdk.getInstance().appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
