package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * How long a network took to get an ad ready: from the first lookup to the ready, with the number
 * of lookups in between.
 */
class AdNetworkReadyInfo {
    private final String adnetworkKey;
    private final long startTime;
    private long readyTime;
    private int retryCount;

    AdNetworkReadyInfo(String adnetworkKey, long startTime) {
        this.adnetworkKey = adnetworkKey;
        this.startTime = startTime;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setReadyTime(long readyTime) {
        this.readyTime = readyTime;
    }

    long getTryTime() {
        return readyTime - startTime;
    }
}
