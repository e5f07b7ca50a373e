/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): a native ad drawn in a ready-made template. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class NativeAdView {
    public enum Type { HEIGHT_400 }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setText(nativeAd.getAdvertiserName() + "\n" + nativeAd.getAdBodyText());
        view.setHeight(400);
        return view;
    }
}
