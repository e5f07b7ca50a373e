package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * ネイティブ動画広告: an app ID's native movie ad and the view that shows it. The view stays the
 * same while the worker builds a new one of its own for each ad it shows.
 */
public class AdfurikunMovieNativeAd {
    private final NativeAdMovieMediator mediator;
    private final FrameLayout adView;

    public AdfurikunMovieNativeAd(Activity activity, String appId, int width, int height) {
        AdfurikunSdk.init(activity);
        adView = new FrameLayout(activity);
        mediator = new NativeAdMovieMediator(appId);
        mediator.setViewSize(width, height);
        mediator.start();
    }

    public void setAdfurikunNativeAdLoadListener(AdfurikunNativeAdLoadListener listener) {
        mediator.loadListener = listener;
    }

    public void setAdfurikunNativeAdVideoListener(AdfurikunNativeAdVideoListener listener) {
        mediator.videoListener = listener;
    }

    public void load() {
        mediator.load();
    }

    /**
     * Shows the loaded ad in the ad's view, where its movie plays.
     */
    public void play() {
        mediator.play();
        Util.runOnMainThread(() -> {
            View view = mediator.getShownView();
            adView.removeAllViews();
            if (view != null) {
                adView.addView(view);
            }
        });
    }

    public View getNativeAdView() {
        return adView;
    }

    public void changeAdSize(int width, int height) {
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        mediator.changeAdSize(width, height);
    }

    public void releaseNativeAdView() {
        adView.removeAllViews();
    }

    public void resume() {
        mediator.resume();
    }

    public void pause() {
        mediator.pause();
    }

    public void remove() {
        releaseNativeAdView();
        mediator.destroy();
    }
}
