package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 動画広告の種類.
 */
public class AdfurikunMovieType {
    public enum AdType {
        REWARD(12),
        INTERSTITIAL(14);

        /** The ad type that MovieMediatorCommon.setUp takes (native movie ads use 15). */
        final int adType;

        AdType(int adType) {
            this.adType = adType;
        }
    }
}
