package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * 配信情報のイベント設定: how often the SDK reports an event.
 */
class AdInfoEvent {
    enum EventType {
        AD_NOFILL("ad_nofill");

        private final String key;

        EventType(String key) {
            this.key = key;
        }

        String getKey() {
            return key;
        }
    }

    private final int interval;

    AdInfoEvent(int interval) {
        this.interval = interval;
    }

    /**
     * Seconds between two reports.
     */
    int getInterval() {
        return interval;
    }
}
