/*
 * Stand-in for Facebook Audience Network's media view (an ad service, not rebuilt): a black area
 * holding the video renderer. A native ad's movie plays in it for AdPlayer.PLAY_MS, then it is
 * complete; destroy() stops it.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.RelativeLayout;
import standin.AdPlayer;

public class MediaView extends RelativeLayout {
    private final Handler handler = AdPlayer.main();
    private MediaViewListener listener;
    private final Runnable complete = () -> {
        if (listener != null) {
            listener.onComplete(this);
        }
    };

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoRenderer(DefaultMediaViewVideoRenderer renderer) {
        removeAllViews();
        addView(renderer);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    void startMovie(Runnable started) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPlay(this);
            }
            started.run();
        });
        handler.postDelayed(complete, AdPlayer.PLAY_MS);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
