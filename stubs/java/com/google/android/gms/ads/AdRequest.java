/*
 * Stand-in for AdMob's AdRequest (an ad service, not rebuilt): the error codes a failed load
 * reports, and a request that a stand-in load answers from the ad unit ID alone.
 */
package com.google.android.gms.ads;

import android.os.Handler;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Posts the load's result: loaded for an ad unit ID, an invalid request for an empty one. */
    static void answer(Handler handler, String adUnitId, AdListener listener, Runnable onLoaded) {
        handler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                onLoaded.run();
                listener.onAdLoaded();
            }
        });
    }
}
