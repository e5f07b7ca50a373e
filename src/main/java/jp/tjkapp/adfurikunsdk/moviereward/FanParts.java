package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.NativeAd;

/**
 * The parts of a native ad loaded through Facebook Audience Network (6016).
 */
class FanParts {
    final NativeAdWorker worker;
    final NativeAd nativeAd;

    FanParts(NativeAdWorker worker, NativeAd nativeAd) {
        this.worker = worker;
        this.nativeAd = nativeAd;
    }
}
