/*
 * Part of the Facebook Audience Network stand-in (an ad service, not rebuilt): what its
 * interstitial and rewarded video ads share. loadAd() gets an ad after AdPlayer.LOAD_MS (an empty
 * placement ID is an error); show() plays it once in the stand-in player.
 */
package com.facebook.ads;

import android.content.Context;
import standin.AdPlayer;

public abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    private final String placementId;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;
    L listener;

    FullScreenAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    abstract void onShown();

    abstract void onEnd(boolean watched);

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        AdPlayer.main().postDelayed(() -> {
            if (destroyed) {
                return;
            }
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "placement ID is empty"));
            }
        }, AdPlayer.LOAD_MS);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad is spent once it has been shown. */
    public boolean isAdInvalidated() {
        return shown;
    }

    public boolean show() {
        if (!loaded || shown || !AdPlayer.play(context, "Close", this::onEnd)) {
            AdPlayer.main().post(() -> listener.onError(this, new AdError(2001, "the ad cannot be shown")));
            return false;
        }
        shown = true;
        AdPlayer.main().post(this::onShown);
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
