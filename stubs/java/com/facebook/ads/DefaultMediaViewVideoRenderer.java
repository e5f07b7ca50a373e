/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): where a media view's video is drawn. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class DefaultMediaViewVideoRenderer extends FrameLayout {
    public DefaultMediaViewVideoRenderer(Context context) {
        super(context);
    }
}
