package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * A loaded native movie ad: the worker that loaded it, its network, its placement and the
 * network's own parts.
 */
public class AdfurikunMovieNativeAdInfo {
    final NativeAdWorker worker;
    final String adnetworkKey;
    final String placementId;
    final FanParts parts;

    public AdfurikunMovieNativeAdInfo(NativeAdWorker worker, String adnetworkKey, String placementId, FanParts parts) {
        this.worker = worker;
        this.adnetworkKey = adnetworkKey;
        this.placementId = placementId;
        this.parts = parts;
    }
}
