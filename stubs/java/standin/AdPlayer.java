/*
 * Part of the ad network stand-ins in stubs/ (AdMob, Bellevio, Unity Ads), not an ad network: the
 * full-screen "ad" that their interstitials and videos show. A plain black dialog with one button
 * (none for an ad that cannot be closed early); it ends by itself after PLAY_MS (watched to the
 * end) or when the button is pressed (closed early).
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

public final class AdPlayer {
    /** How long a video ad takes to download before it is ready. */
    public static final long LOAD_MS = 1000;
    /** How long an ad plays when nobody closes it. */
    public static final long PLAY_MS = 5000;

    public interface Listener {
        void onEnd(boolean watched);
    }

    private AdPlayer() {
    }

    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Returns false, showing nothing, when the activity is gone or going. No button when
     * buttonWord is null.
     */
    public static boolean play(Context context, String buttonWord, final Listener listener) {
        if (context == null || context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return false;
        }
        final Handler handler = main();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final Runnable end = () -> {
            dialog.dismiss();
            listener.onEnd(true);
        };
        FrameLayout screen = new FrameLayout(context);
        screen.setBackgroundColor(Color.BLACK);
        if (buttonWord != null) {
            Button button = new Button(context);
            button.setId(android.R.id.closeButton);
            button.setText(buttonWord);
            button.setOnClickListener(v -> {
                handler.removeCallbacks(end);
                dialog.dismiss();
                listener.onEnd(false);
            });
            screen.addView(button, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(screen);
        dialog.show();
        handler.postDelayed(end, PLAY_MS);
        return true;
    }
}
