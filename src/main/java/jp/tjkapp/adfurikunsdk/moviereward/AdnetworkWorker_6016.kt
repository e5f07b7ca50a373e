/*
 * Wraps Facebook Audience Network as the worker for key "6016", using a RewardedVideoAd or an
 * InterstitialAd depending on isRewardType(). initWorker stores the current activity and the
 * placement id and applies the SDK's ad settings. Each preload builds a fresh ad with its own
 * listener and starts a load; a matching onAdLoaded makes that ad the stored one, which isPrepared
 * and play then use. isLoading, set in preload and cleared on load or error, lets only one load
 * run at a time. isPlayFinished limits start and finish notifications to one per showing, and
 * destroy releases both stored ads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.S2SRewardedVideoAdListener

open class AdnetworkWorker_6016 : AdnetworkWorker() {
    /**
     * Non-null only when options supply a non-empty placement_id; while it is null, preload
     * returns without building anything.
     */
    private var placementId: String? = null

    private var rewardedVideoAd: RewardedVideoAd? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * lateinit, so initWorker must run before applyAdSettings or either create method reads it;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    override fun initWorker() {
        this.activity = AdfurikunSdk.getInstance().currentActivity

        // A missing or empty placement_id falls through to the error log and leaves placementId
        // null.
        options.getString("placement_id")?.run {
            if (length > 0) {
                placementId = this
                applyAdSettings()
                return
            }
        }
        LogUtil.debug_e("adfurikun", "${logPrefix()}initWorker - placement_id is null or empty. can not init.")
    }

    private fun applyAdSettings() {
        AdSettings.setVideoAutoplay(true)
        AdSettings.setVideoAutoplayOnMobile(true)

        // The test ad type and the test device are set only when the SDK reports test mode for the
        // app context.
        if (AdSettings.isTestMode(activity.applicationContext)) {
            AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_46S_APP_INSTALL)
            AdSettings.addTestDevice(TestModeInfo.getFanHash())
        }
    }

    override fun isEnable(): Boolean {
        return isAdnetworkEnable("6016", "com.facebook.ads.AdSettings")
    }

    private fun createRewardedVideoAd(placementId: String): RewardedVideoAd {
        val rewardedVideoAd = RewardedVideoAd(activity.applicationContext, placementId)
        rewardedVideoAd.setAdListener(object : S2SRewardedVideoAdListener {
            //Server to Server
            override fun onRewardedVideoCompleted() {
                // The rewarded path reports finish on completion, guarded so that it runs once per
                // showing; playing is cleared here, and finishPlaying follows later on close.
                if (!isPlayFinished) {
                    LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onRewardedVideoCompleted")
                    setPlaying(false)
                    sendFinish()
                    notifyFinish()
                    isPlayFinished = true
                }
            }

            override fun onLoggingImpression(ad: Ad?) {
                if (!isPlayFinished) {
                    LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onLoggingImpression")
                    // Impression is sent before start; unlike the interstitial listener, this does
                    // not set isPlayFinished, so onRewardedVideoCompleted can still report finish.
                    sendImpression()
                    notifyStart()
                }
            }

            override fun onRewardedVideoClosed() {
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onRewardedVideoClosed")
                notifyClose()
                // Close is reported even when completion never arrived, for example when the video
                // is closed early.
                finishPlaying()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                // isLoading is cleared on every error so a later preload can start again; errors
                // during playback are forwarded as play errors, others as a failed load.
                isLoading = false
                if (isPlaying()) {
                    // A missing error object gives code 0 and an empty message.
                    val errorCode = adError?.errorCode ?: 0
                    val errorMessage = adError?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onError $errorCode $errorMessage")
                    notifyError(errorCode, errorMessage)
                    finishPlaying()
                } else {
                    notifyLoadFail()
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                isLoading = false
                ad?.run {
                    // Inside run, this.placementId is the loaded Ad's id, while the bare
                    // placementId is the parameter of createRewardedVideoAd. For example, an ad
                    // for "A" loaded through a call made with "A" is stored; any other id is
                    // reported as a failed load.
                    if (this.placementId == placementId) {
                        // The ad that this one replaces is released.
                        this@AdnetworkWorker_6016.rewardedVideoAd?.destroy()
                        this@AdnetworkWorker_6016.rewardedVideoAd = ad as RewardedVideoAd
                        notifyLoadSuccess()
                    } else {
                        LogUtil.debug_e("adfurikun", "${logPrefix()} : Listener.onAdLoaded placementId unmatched")
                        notifyLoadFail()
                    }
                }
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onAdLoaded placementId=${placementId}")
            }

            override fun onAdClicked(ad: Ad?) {
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onAdClicked placementId=${placementId}")
            }

            override fun onRewardServerSuccess() {
                LogUtil.debug("adfurikun", "${logPrefix()} : [Server to Server] Listener.onRewardServerSuccess placementId=${placementId}")
            }

            override fun onRewardServerFailed() {
                LogUtil.debug("adfurikun", "${logPrefix()} : [Server to Server] Listener.onRewardServerFailed placementId=${placementId}")
            }
        })

        return rewardedVideoAd
    }

    private fun createInterstitialAd(placementId: String): InterstitialAd {
        val interstitialAd = InterstitialAd(activity.applicationContext, placementId)

        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onLoggingImpression(ad: Ad?) {
                if (!isPlayFinished) {
                    LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onLoggingImpression")
                    sendImpression()
                    notifyStart()
                    // For interstitials, the flag is set at impression, so repeated impressions in
                    // one showing are dropped; finish is reported on dismissal instead.
                    isPlayFinished = true
                }
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onInterstitialDisplayed")
            }

            override fun onAdLoaded(ad: Ad?) {
                isLoading = false
                ad?.run {
                    if (ad.placementId == placementId) {
                        // The previously stored interstitial is released before the new one
                        // replaces it.
                        this@AdnetworkWorker_6016.interstitialAd?.destroy()
                        this@AdnetworkWorker_6016.interstitialAd = ad as InterstitialAd
                        notifyLoadSuccess()
                    } else {
                        LogUtil.debug_e("adfurikun", "${logPrefix()} : Listener.onAdLoaded placementId unmatched")
                        notifyLoadFail()
                    }
                }
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onAdLoaded placementId=${placementId}")
            }

            override fun onAdClicked(ad: Ad?) {
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onAdClicked placementId=${placementId}")
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onInterstitialDismissed")
                // Dismissal reports finish, then close, then ends playing, with no isPlayFinished
                // check.
                sendFinish()
                notifyFinish()
                notifyClose()
                finishPlaying()
            }

            override fun onError(ad: Ad?, err: AdError?) {
                isLoading = false
                if (isPlaying()) {
                    val errorCode = err?.errorCode ?: 0
                    val errorMessage = err?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", "${logPrefix()} : Listener.onError $errorCode $errorMessage")
                    notifyError(errorCode, errorMessage)
                    finishPlaying()
                } else {
                    notifyLoadFail()
                }
            }
        })
        return interstitialAd
    }

    override fun preload() {
        // While a load runs, no other ad object is built, so none is left behind unloaded.
        if (isLoading) return
        placementId?.run {
            if(isRewardType()) {
                // Each load builds a new ad object with its own listener; the stored field changes
                // only in a matching onAdLoaded, so isPrepared stays false until then.
                createRewardedVideoAd(this).run {
                    if (!isAdLoaded) {
                        // Set before loadAd so that further preload calls return early until one
                        // of this ad's listener callbacks clears it.
                        isLoading = true
                        loadAd()
                    }
                }
            } else {
                createInterstitialAd(this).run {
                    if (!isAdLoaded) {
                        isLoading = true
                        loadAd()
                    }
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        val isPrepared = if (isRewardType()) {
            rewardedVideoAd?.run {
                // Ready means loaded, not invalidated by the SDK and not currently playing; with
                // no stored ad, the result falls back to false.
                isAdLoaded && !isAdInvalidated && !isPlaying()
            }
        } else {
            interstitialAd?.run {
                isAdLoaded && !isAdInvalidated && !isPlaying()
            }
        } ?: false
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        LogUtil.debug("adfurikun", "${logPrefix()} : play")
        // Reset so that the impression and completion guards pass for this showing.
        isPlayFinished = false
        if(isRewardType()) {
            rewardedVideoAd?.show()
        } else {
            interstitialAd?.show()
        }
        // Marked as playing so that a listener's onError during the showing is treated as a play
        // error rather than a load failure.
        setPlaying(true)
    }

    override fun destroy() {
        // Both stored ads are destroyed and cleared, so isPrepared returns false until a new
        // preload completes.
        rewardedVideoAd?.run {
            destroy()
            rewardedVideoAd = null
        }
        interstitialAd?.run {
            destroy()
            interstitialAd = null
        }
    }

    override fun getAdnetworkKey() = "6016"
    override fun getAdnetworkName() = "Facebook Audience Networks"
    /**
     * Unlike the AMoAd worker, this network reports that it provides a test mode.
     */
    override fun isProvideTestMode() = true
}
