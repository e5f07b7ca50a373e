/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): the ad's icon, a grey square. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }
}
