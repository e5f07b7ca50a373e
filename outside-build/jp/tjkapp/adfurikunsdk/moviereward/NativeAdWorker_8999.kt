/*
 * Shows a native ad by building an AdfurikunJSTagView from the mediator's ad info and forwarding
 * that view's callbacks to the base worker's notify and error methods. initWorker reads the load
 * mode, the viewability thresholds and the ad details, then creates the view on the UI thread. The
 * view is created only if at least one detail remains after filtering. preload waits through
 * TimerLooper for the view to exist before reporting load finish. play loads the view's HTML on
 * the UI thread, and destroy removes the view and clears it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View

/**
 * AdfurikunJSTagViewを使用してネイティブ広告を表示する.
 */
internal class NativeAdWorker_8999 : NativeAdWorker() {
    private var jsTagView: AdfurikunJSTagView? = null
    override val adnetworkKey: String
        get() = "8999"

    override val isEnable: Boolean
        get() = true

    override fun initWorker() {
        // These defaults are kept if the mediator, its info or adInfo is null. In that case
        // detailArray also stays empty, so no view is built.
        var deliveryWeightMode = DeliveryWeightMode.WATERFALL
        var viewableDefinition = ViewableDefinition(50, 1000, 1000)
        val detailArray = ArrayList<AdInfoDetail>()
        // 再生する広告のmediatorを取得する
        val mediator = movieMediator
        mediator?.info?.adInfo?.let {
            deliveryWeightMode = it.loadModeEnum
            // ViewableDefinitionを設定する
            val adInfoConfig = it.adInfoConfig
            // Only details whose adnetworkKey starts with "8" and whose html is not blank are
            // kept. For example, key "8010" with markup is kept, while "8010" with blank html or
            // "6000" is dropped.
            viewableDefinition = ViewableDefinition(
                    adInfoConfig.vimpPixelRate,
                    adInfoConfig.vimpDisplayTime,
                    adInfoConfig.vimpTimerInterval
            )
            // 広告情報を設定する
            it.adInfoDetailArray?.let {array ->
                // adnetworkKeyが8で始まり、htmlを持つものだけ設定する
                array.filter { detail -> detail.adnetworkKey.startsWith("8")
                        && !detail.html.isNullOrBlank()
                }.forEach { detail ->
                    detailArray.add(detail)
                }
            }
        }
        (mediator as? NativeAdMovieMediator)?.setNativeAdLoadListener(object : AdfurikunNativeAdLoadListener {
            // The safe cast means only a NativeAdMovieMediator gets this listener, and both of its
            // callbacks only log.
            override fun onNativeAdLoadFinish(
                    nativeAdInfo: AdfurikunMovieNativeAdInfo?,
                    appid: String?
            ) {
                LogUtil.debug("adfurikun/NativeAdWorker_8999", "loadListener onNativeAdLoadFinish called")
            }

            override fun onNativeAdLoadError(errorObject: AdfurikunMovieError?, appid: String?) {
                LogUtil.debug("adfurikun/NativeAdWorker_8999", "loadListener onNativeAdLoadError called")
            }
        })
        // With no usable details, jsTagView stays null, so isPrepared is false and getView returns
        // null.
        if (detailArray.isNotEmpty()) {
            Util.runOnUiThread {
                // The view is created later on the UI thread, so jsTagView may still be null right
                // after initWorker returns.
                jsTagView = AdfurikunJSTagView(
                    AdfurikunSdk.getInstance().appContext, viewHolder.width,
                    viewHolder.height,
                    deliveryWeightMode, detailArray, viewableDefinition
                )
                jsTagView?.setAdfurikunJSTagViewListener(object :
                    AdfurikunJSTagView.AdfurikunJSTagViewListener {
                    override fun onAdLoadFinished(key: String?) {
                        LogUtil.debug("adfurikun/NativeAdWorker_8999", "JSTag 在庫あり $key")
                        onLoadFinish(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_8999, adnetworkKey, ""))
                    }

                    override fun onAdLoadError(key: String?) {
                        LogUtil.debug("adfurikun/NativeAdWorker_8999", "JSTag 在庫なし $key")
                        // Inside this object, the unqualified call resolves to the listener's own
                        // onShowError below. A load error therefore ends as onError with
                        // PLAYER_ITEM_PLAY_FAILURE.
                        onShowError(key)
                    }

                    override fun onAdRender(key: String?) {
                        LogUtil.debug("adfurikun/NativeAdWorker_8999", "JSTag Render $key")
                        onRender(key)
                    }

                    override fun onShow(key: String?) {
                        // The qualified receiver calls the worker's onShow instead of recursing
                        // into this method.
                        this@NativeAdWorker_8999.onShow(key)
                    }

                    override fun onClicked(key: String?) {
                        // A click reports the click first and then a close.
                        notifyClick()
                        notifyClose()
                    }

                    override fun onShowError(key: String?) {
                        onError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
                    }
                })
            }
        }
    }

    override fun isPrepared(): Boolean {
        // This is true only after the UI-thread block in initWorker has run.
        return jsTagView != null
    }

    override fun preload() {
        // jsTagView が生成されるまで待つ
        TimerLooper().waitCondition(20, 10,
                {
                    jsTagView != null
                },
                {
                    // This reports the same info that onAdLoadFinished builds.
                    onLoadFinish(AdfurikunMovieNativeAdInfo(this, adnetworkKey, ""))
                }
        )
    }

    override fun play() {
        // Does nothing if the view has not been created yet.
        jsTagView?.let { view ->
            Util.runOnUiThread {
                view.loadHTML()
            }
        }
    }

    override fun changeSize(width: Int, height: Int) {
        jsTagView?.changeSize(width, height)
    }

    override fun resume() {
        jsTagView?.resume()
    }

    override fun pause() {
        jsTagView?.pause()
    }

    override fun getView(): View? {
        return jsTagView
    }

    override fun destroy() {
        // The view is removed before its reference is dropped. After this, isPrepared is false and
        // getView returns null.
        jsTagView?.remove()
        jsTagView = null
        super.destroy()
    }
}
