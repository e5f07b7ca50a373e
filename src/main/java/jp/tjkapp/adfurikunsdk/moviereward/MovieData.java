/*
 * Holds an app ID and an ad network key in two final fields; only this package can create one.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 再生中の動画広告の情報.
 */
public class MovieData {
    public final String adfurikunAppId;
    public final String adnetworkKey;

    MovieData(String adfurikunAppId, String adnetworkKey) {
        this.adfurikunAppId = adfurikunAppId;
        this.adnetworkKey = adnetworkKey;
    }
}
