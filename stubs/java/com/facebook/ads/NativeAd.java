/*
 * Stand-in for Facebook Audience Network's native ad (an ad service, not rebuilt): loadAd() gets an
 * ad after AdPlayer.LOAD_MS (an empty placement ID is an error). Its parts are plain: the
 * placement ID as the advertiser, a line of text, an "Install" action and grey icons. Registered
 * with its views, it plays its movie in the MediaView and logs its impression; a click on the
 * registered view is the ad's click.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import standin.AdPlayer;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlayer.main().postDelayed(() -> {
            loaded = placementId != null && !placementId.isEmpty();
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "placement ID is empty"));
            }
        }, AdPlayer.LOAD_MS);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** The stand-in's ads do not expire. */
    public boolean isAdInvalidated() {
        return false;
    }

    public Drawable getAdIcon() {
        return new ColorDrawable(Color.GRAY);
    }

    public Drawable getAdChoicesIcon() {
        return new ColorDrawable(Color.GRAY);
    }

    public String getAdvertiserName() {
        return placementId;
    }

    public String getAdBodyText() {
        return "A native movie ad";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView) {
        registerViewForInteraction(view, mediaView);
    }

    public void registerViewForInteraction(View view, MediaView mediaView) {
        registeredView = view;
        view.setOnClickListener(v -> listener.onAdClicked(this));
        mediaView.startMovie(() -> listener.onLoggingImpression(this));
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    /** Released, the ad is no longer loaded and its views no longer take clicks. */
    public void destroy() {
        unregisterView();
        loaded = false;
    }
}
