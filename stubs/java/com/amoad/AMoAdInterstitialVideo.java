/*
 * Stand-in for AMoAd's interstitial video (an ad service, not rebuilt). One shared video per sid
 * and tag. load() gets an ad after AdPlayer.LOAD_MS (an empty sid is a Failure); show() plays a
 * loaded one in the stand-in player, with a Close button only when it is cancellable: onShown and
 * onStart, then onComplete when watched to the end, and onDismissed. show() without an ad fails.
 * dismiss() drops the ad and the listener.
 */
package com.amoad;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import standin.AdPlayer;

public final class AMoAdInterstitialVideo {
    public interface Listener {
        void onLoad(AMoAdInterstitialVideo amoadInterstitialVideo, AdResult result);

        void onStart(AMoAdInterstitialVideo amoadInterstitialVideo);

        void onComplete(AMoAdInterstitialVideo amoadInterstitialVideo);

        void onFailed(AMoAdInterstitialVideo amoadInterstitialVideo);

        void onShown(AMoAdInterstitialVideo amoadInterstitialVideo);

        void onDismissed(AMoAdInterstitialVideo amoadInterstitialVideo);

        void onClick(AMoAdInterstitialVideo amoadInterstitialVideo);
    }

    private static final Map<String, AMoAdInterstitialVideo> sShared = new HashMap<>();

    private final String sid;
    private boolean cancellable = true;
    private boolean loaded;
    private Listener listener;

    private AMoAdInterstitialVideo(String sid) {
        this.sid = sid;
    }

    public static synchronized AMoAdInterstitialVideo sharedInstance(Context context, String sid, String tag) {
        String key = sid + "/" + tag;
        if (!sShared.containsKey(key)) {
            sShared.put(key, new AMoAdInterstitialVideo(sid));
        }
        return sShared.get(key);
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(Context context) {
        AdPlayer.main().postDelayed(() -> {
            loaded = sid != null && !sid.isEmpty();
            if (listener != null) {
                listener.onLoad(this, loaded ? AdResult.Success : AdResult.Failure);
            }
        }, AdPlayer.LOAD_MS);
    }

    public void show(Context context) {
        boolean shown = loaded && AdPlayer.play(context, cancellable ? "Close" : null, watched -> {
            if (watched && listener != null) {
                listener.onComplete(this);
            }
            if (listener != null) {
                listener.onDismissed(this);
            }
        });
        loaded = false;
        AdPlayer.main().post(() -> {
            if (listener == null) {
                return;
            }
            if (shown) {
                listener.onShown(this);
                listener.onStart(this);
            } else {
                listener.onFailed(this);
            }
        });
    }

    public void dismiss(Context context) {
        loaded = false;
        listener = null;
    }
}
