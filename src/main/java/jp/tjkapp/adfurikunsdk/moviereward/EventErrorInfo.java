package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * The error that a video error event reports: its type, and for a play error the network's code
 * and message.
 */
class EventErrorInfo {
    final String type;
    final Integer code;
    final String message;

    EventErrorInfo(String type) {
        this(type, null, null);
    }

    EventErrorInfo(String type, Integer code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
