package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 動画広告のエラー.
 */
public class AdfurikunMovieError {
    public enum MovieErrorType {
        /** No ad info could be had from the delivery server. */
        NO_AD_INFO,
        PLAYER_ITEM_PLAY_FAILURE,
        OTHER_ERROR
    }

    public final MovieErrorType errorType;

    public AdfurikunMovieError(MovieErrorType errorType) {
        this.errorType = errorType;
    }
}
