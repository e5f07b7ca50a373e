/*
 * Callbacks for movie ads: prepare results carry the app ID, while play and close events carry a
 * MovieData naming the app ID and the network.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 動画広告のイベントを受け取るリスナー. Every call arrives on the main thread.
 */
public interface AdfurikunMovieListener {
    void onPrepareSuccess(String appId);

    void onPrepareFailure(String appId, AdfurikunMovieError error);

    void onStartPlaying(MovieData movieData);

    void onFinishedPlaying(MovieData movieData);

    void onFailedPlaying(MovieData movieData);

    void onAdClose(MovieData movieData);
}
