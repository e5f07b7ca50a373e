/*
 * Wraps the AMoAd interstitial video SDK as the ad network worker for key "6010". initWorker reads
 * the options, gets a shared video instance, sets whether it can be cancelled and attaches one
 * lazily built listener. After that, preload loads the instance on the main thread, isPrepared
 * checks it, and play shows it. The listener turns SDK callbacks into the base class
 * notifications, and isPlayFinished (reset in play, set in onComplete) keeps start and finish from
 * being reported again after completion. destroy dismisses and drops both the instance and the
 * listener, so preload, isPrepared and play do nothing until initWorker runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import com.amoad.AMoAdInterstitialVideo
import com.amoad.AdResult

open class AdnetworkWorker_6010 : AdnetworkWorker() {
    /**
     * Read from options in initWorker; sid must be non-blank for an instance to be created, while
     * tag may be null and is passed on as is.
     */
    private var sid : String? = null
    private var tag : String? = null

    private var interstitialVideo: AMoAdInterstitialVideo? = null
    private var listener: AMoAdInterstitialVideo.Listener? = null
    private var context: Context? = null

    override fun getAdnetworkKey() = "6010"
    override fun getAdnetworkName() = "AMoAd"
    override fun isProvideTestMode() = false

    override fun initWorker() {
        this.context = AdfurikunSdk.getInstance().context
        LogUtil.debug("adfurikun", "${logPrefix()} init")
        this.sid = options.getString("sid")
        this.tag = options.getString("tag")

        val sid = this.sid
        // Without a sid or context, interstitialVideo stays null, so preload and play do nothing
        // and isPrepared returns false.
        if(sid.isNullOrBlank()) return
        val context = this.context ?: return
        interstitialVideo = AMoAdInterstitialVideo.sharedInstance(context, sid, tag)
        if (interstitialVideo == null) {
            LogUtil.debug("adfurikun", "${logPrefix()} : init is failed. sid : $sid tag : $tag")
            return
        }
        this.interstitialVideo!!.run {
            // Reward-type workers pass false and all others pass true.
            setCancellable(!isRewardType())
            setListener(getVideoListener())
        }
    }

    override fun isEnable(): Boolean {
        return isAdnetworkEnable("6010", "com.amoad.AMoAdInterstitialVideo")
    }

    override fun preload() {
        // The load is posted to the main thread, and the isLoaded check keeps an already loaded ad
        // from being loaded again.
        Util.runOnMainThread(Runnable {
            interstitialVideo?.run {
                if (!isLoaded) load(AdfurikunSdk.getInstance().context)
            }
        })
    }

    override fun isPrepared(): Boolean {
        val isPrepared = interstitialVideo?.run {
            // A loaded ad that is still playing counts as not prepared; a missing instance gives
            // false through the elvis operator.
            isLoaded && !isPlaying()
        } ?: false
        LogUtil.debug("adfurikun", "${logPrefix()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun play() {
        LogUtil.debug("adfurikun", "${logPrefix()} : play")
        // Reset so that the listener's guards accept onStart and onComplete for this showing.
        isPlayFinished = false
        interstitialVideo?.run {
            show(context)
        }
        setPlaying(true)
    }

    override fun destroy() {
        super.destroy()
        interstitialVideo?.dismiss(context)
        interstitialVideo = null
        listener = null
    }

    private fun getVideoListener(): AMoAdInterstitialVideo.Listener {
        // Built once and reused across calls; destroy clears it, so the next initWorker builds a
        // new one.
        if(listener == null) {
            listener = object : AMoAdInterstitialVideo.Listener {
                override fun onLoad(amoadInterstitialVideo: AMoAdInterstitialVideo, result: AdResult) {
                    LogUtil.debug("adfurikun", "${logPrefix()}: AMoAdInterstitialVideo.Listener().onLoad : ${result.name}")
                    when (result) {
                        AdResult.Success -> notifyLoadSuccess()
                        // Failure and Empty both count as a failed load; any other result is only
                        // logged.
                        AdResult.Failure, AdResult.Empty -> notifyLoadFail()
                        else -> {}
                    }
                }

                override fun onStart(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    // Ignored once the current showing has completed.
                    if (isPlayFinished) return
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onStart")
                    notifyStart()
                    sendImpression()
                }

                override fun onComplete(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    if (isPlayFinished) return
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onComplete")
                    sendFinish()
                    notifyFinish()
                    // Set after notifying, so a repeated onComplete or a late onStart is dropped
                    // until play resets the flag.
                    isPlayFinished = true
                }

                override fun onFailed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onFailed")
                    notifyPlayFail()
                    finishPlaying()
                }

                override fun onShown(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onShown")
                }

                override fun onDismissed(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onDismissed")
                    notifyClose()
                    finishPlaying()
                }

                override fun onClick(amoadInterstitialVideo: AMoAdInterstitialVideo) {
                    LogUtil.detail("adfurikun", "${logPrefix()} AMoAdInterstitialVideo.Listener() onClick")
                }
            }
        }
        // The branch above assigns listener whenever it is null, so the cast always has a value.
        return listener as AMoAdInterstitialVideo.Listener
    }
}
