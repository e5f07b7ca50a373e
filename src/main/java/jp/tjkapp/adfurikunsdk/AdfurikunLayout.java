/*
 * Fetches an app key's ad info off the main thread and hands the result to the main thread, where
 * its HTML banners are loaded into a single WebView one after another. Rotation runs only between
 * onResume and onPause. destroy stops rotation before it releases the fetch and the WebView.
 */
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.glossomadslib.device.VeltaNexDevice;

import java.util.ArrayList;
import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdInfo;
import jp.tjkapp.adfurikunsdk.moviereward.AdInfoDetail;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;
import jp.tjkapp.adfurikunsdk.moviereward.GetInfo;

/**
 * バナー広告: shows the banners of an app key's ad info, each detail's HTML in turn in a 320x50
 * WebView, moving on to the next every ROTATE_MS while resumed.
 */
public class AdfurikunLayout extends FrameLayout {
    private static final long ROTATE_MS = 30 * 1000;
    /** The ad type that GetInfo asks for; the movie ads' types are 12 and above. */
    private static final int BANNER = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WebView webView;
    private String appKey;
    private GetInfo getInfo;
    private List<String> banners = new ArrayList<>();
    private int index = -1;
    private boolean resumed = false;

    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            showNext();
            handler.postDelayed(this, ROTATE_MS);
        }
    };

    public AdfurikunLayout(Activity activity) {
        super(activity);
        // Sets the SDK's application context, which GetInfo needs for its preferences and
        // ApiAccessUtil needs to read the server URL.
        AdfurikunSdk.init(activity);
        float density = getResources().getDisplayMetrics().density;
        webView = new WebView(activity);
        // The 320x50 size is in dp and is scaled to pixels: at density 2.0 the view is 640x100 px.
        addView(webView, new LayoutParams((int) (320 * density), (int) (50 * density)));
    }

    public void setAdfurikunAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Fetches the app key's ad info; its banners show once it arrives. An app key without ad info
     * shows nothing.
     */
    public void startRotateAd() {
        getInfo = new GetInfo(appKey, VeltaNexDevice.getUserAgent(), BANNER);
        getInfo.setGetInfoListener(new GetInfo.GetInfoListener() {
            @Override
            public void updateSuccess(final AdInfo adInfo) {
                // GetInfo calls back on its background thread, so posting keeps the banners, the
                // index and the WebView on the main thread.
                handler.post(() -> setBanners(adInfo));
            }

            // A failed fetch leaves whatever banner is already shown.
            @Override
            public void updateFail(int statusCode, String message, Exception exception) {
            }
        });
        getInfo.forceUpdate();
    }

    private void setBanners(AdInfo adInfo) {
        banners = new ArrayList<>();
        for (AdInfoDetail detail : adInfo.adInfoDetailArray) {
            // Details without HTML are skipped, so if no detail has HTML the list stays empty and
            // nothing is loaded.
            if (detail.html != null) {
                banners.add(detail.html);
            }
        }
        // Starting from -1 makes showNext show the first banner at once.
        index = -1;
        showNext();
        restartRotation();
    }

    private void showNext() {
        if (!banners.isEmpty()) {
            // The index wraps around: with 3 banners, index 2 moves to 0.
            index = (index + 1) % banners.size();
            webView.loadDataWithBaseURL(null, banners.get(index), "text/html", "UTF-8", null);
        }
    }

    private void restartRotation() {
        // Removing first keeps at most one rotation pending and restarts the 30 s wait from the
        // banner just shown.
        handler.removeCallbacks(rotateTask);
        if (resumed) {
            handler.postDelayed(rotateTask, ROTATE_MS);
        }
    }

    public void onResume() {
        resumed = true;
        restartRotation();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(rotateTask);
    }

    public void destroy() {
        onPause();
        if (getInfo != null) {
            getInfo.destroy();
        }
        removeView(webView);
        webView.destroy();
    }
}
