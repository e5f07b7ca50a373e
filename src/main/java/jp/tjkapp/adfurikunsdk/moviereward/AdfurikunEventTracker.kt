/*
 * Sends the SDK's analytics events. Each public function names an event type and its extra fields,
 * and send adds the common fields from the mediator before queuing the post.
 */
package jp.tjkapp.adfurikunsdk.moviereward

/**
 * 配信サーバーへのイベント送信. Each event is posted as form fields to the server's "event" path
 * on the SDK's background thread, so no caller waits for the network.
 */
internal object AdfurikunEventTracker {
    fun sendAppInit(mediator: MovieMediatorCommon) = send("app_init", mediator, null)

    fun sendVideoError(mediator: MovieMediatorCommon, adnetworkKey: String?, errorInfo: EventErrorInfo) =
        send("video_error", mediator, adnetworkKey,
            "error_type" to errorInfo.type, "error_code" to errorInfo.code, "error_message" to errorInfo.message)

    fun sendAdLookup(mediator: MovieMediatorCommon, adnetworkKey: String) = send("ad_lookup", mediator, adnetworkKey)

    fun sendAdReady(mediator: MovieMediatorCommon, adnetworkKey: String, retryCount: Int, tryTime: Long) =
        send("ad_ready", mediator, adnetworkKey, "retry_count" to retryCount, "try_time" to tryTime)

    fun sendAdNoFill(mediator: MovieMediatorCommon, time: Long) = send("ad_nofill", mediator, null, "time" to time)

    fun sendAdFill(mediator: MovieMediatorCommon) = send("ad_fill", mediator, null)

    private fun send(type: String, mediator: MovieMediatorCommon, adnetworkKey: String?, vararg extra: Pair<String, Any?>) {
        // linkedMapOf keeps insertion order, so the body starts with type, app_id, ad_type and
        // session.
        val fields = linkedMapOf("type" to type, "app_id" to mediator.appId, "ad_type" to "${mediator.adType}",
            "session" to mediator.sessionHash)
        adnetworkKey?.let { fields["adnetwork_key"] = it }
        // Null extras are dropped: an EventErrorInfo with only a type sends error_type alone, and
        // sendAdReady with 2 and 1500 adds retry_count=2 and try_time=1500.
        extra.forEach { (name, value) -> if (value != null) fields[name] = "$value" }
        // Read on the caller's thread before the post is queued.
        val userAgent = mediator.userAgent
        ApiAccessUtil.background().post { ApiAccessUtil.post("event", userAgent, fields) }
    }
}
