/*
 * Stand-in for Bellevio's banner view (an ad service, not rebuilt): a solid orange banner of its
 * AdSize; for an empty media ID it has no ad and shows nothing.
 */
package com.ad_stir.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BellevioMraidView extends View {
    public enum AdSize {
        Size320x50(320, 50);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final AdSize mAdSize;

    public BellevioMraidView(Context context, String mediaId, int spotId, AdSize adSize, int refreshSeconds) {
        super(context);
        mAdSize = adSize;
        if (mediaId != null && !mediaId.isEmpty()) {
            setBackgroundColor(Color.rgb(245, 124, 0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(mAdSize.width * density), Math.round(mAdSize.height * density));
    }
}
