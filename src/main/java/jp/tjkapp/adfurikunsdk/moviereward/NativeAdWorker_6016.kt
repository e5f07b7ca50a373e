/*
 * Loads a native ad with the com.facebook.ads library and builds its on-screen layout in code.
 * preload asks the library for a new NativeAd on the UI thread; onAdLoaded stores it, creates the
 * MediaView and reports success to the NativeAdWorker base, and from then on isPrepared can return
 * true. showAd then builds a white RelativeLayout container holding the media area with its
 * AdChoices badge and a footer with icon, text and call-to-action button, registers those views
 * with the ad, and sizes everything from the requested width and height. layoutAd reapplies only
 * the sizing, and destroy releases the ad, the media view and the listeners. initWorker must run
 * first, since mActivity is lateinit and every UI step posts to it.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdError
import com.facebook.ads.AdIconView
import com.facebook.ads.DefaultMediaViewVideoRenderer
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdView
import com.glossomadslib.util.VeltaNexUtils

internal class NativeAdWorker_6016: NativeAdWorker() {
    /**
     * Written in onAdLoaded and cleared by preload and destroy; isPrepared and renderAd read it.
     */
    var nativeAd: NativeAd? = null
    /**
     * A new MediaView is made by createMediaView for each loaded ad; other classes can read it but
     * only this class assigns it.
     */
    var mediaView: MediaView? = null
        private set
    /**
     * Set together with mediaView in createMediaView so that scaleMediaViews can resize the
     * renderer and a view nested inside it.
     */
    var mediaViewVideoRenderer: DefaultMediaViewVideoRenderer? = null
        private set
    /**
     * Both listeners are built on first use and then reused across loads until destroy clears
     * them.
     */
    private var nativeAdListener: NativeAdListener? = null
    private var mediaViewListener: MediaViewListener? = null
    /**
     * Reading this before initWorker has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mActivity: Activity
    /**
     * Stays null when the options carry no placement_id; the value is passed unchanged to the
     * NativeAd constructor.
     */
    private var mPlacementId: String? = null

    /**
     * Replaced by resetContainer on each full render; getView returns it, so it is null until the
     * first showAd.
     */
    private var container: RelativeLayout? = null

    /**
     * Fixed ids let renderAd and the scale methods find the built views again, and let the text
     * block anchor itself to the icon and button.
     */
    private val mediaViewId = 101
    private val iconViewId = 102
    private val titleViewId = 103
    private val bodyViewId = 104
    private val adChoicesViewId = 105
    private val ctaViewId = 106
    private val footerLayoutId = 107

    /**
     * Fractions of the requested height: with height 500 the video renderer gets 400 px, and the
     * footer gets 500 * 0.2 = 100 times the value from Util.getNativeAdRatioFromRelative.
     */
    private val mediaRatio = 0.8
    private val textRatio = 0.2
    /**
     * Converted to pixels with VeltaNexUtils.convertDpToPixel wherever a margin or padding is set.
     */
    private val marginDp = 4

    override fun initWorker() {
        mActivity = AdfurikunSdk.getInstance().currentActivity

        // The placement id changes only when the option is present, so a missing key keeps
        // whatever value was there before.
        options.getString("placement_id")?.let {
            mPlacementId = it
        }
    }

    override fun preload() {
        mActivity.runOnUiThread {
            // This releases the earlier ad and clears the field. The new ad is not stored; the field
            // is set again only in onAdLoaded, so isPrepared stays false until then.
            nativeAd?.destroy()
            nativeAd = null
            // The cached listener is attached, so onAdLoaded stores the ad object that the library
            // hands back rather than this local instance.
            NativeAd(mActivity, mPlacementId).apply {
                setAdListener(getNativeAdListener())
            }.loadAd()
        }
    }

    override fun isPrepared(): Boolean {
        // Copying the field to a local lets the null check smart-cast and reads the field once;
        // the ad counts as ready only when it is loaded and not invalidated.
        val nativeAd = nativeAd
        val ret = nativeAd != null && nativeAd.isAdLoaded && !nativeAd.isAdInvalidated

        LogUtil.debug("adfurikun", "NativeAdWorker_6016 isPrepared: $ret")
        return ret
    }

    /**
     * fillSpace is passed as true, so this path always builds the custom layout and not the
     * library's template.
     */
    override fun showAd(width: Int, height: Int) {
        mActivity.runOnUiThread {
                renderAd(width, height, true)
            }
    }

    /**
     * Resizes the existing container without rebuilding it; nothing happens while container is
     * null.
     */
    override fun layoutAd(width: Int, height: Int) {
        mActivity.runOnUiThread {
            layoutContainer(width, height)
        }
    }

    override fun getView(): View? {
        return container
    }

    override fun play() {
    }

    /**
     * Delegates to the base class's check, passing this worker's key and a class name from the ad
     * library.
     */
    override fun isEnable(): Boolean {
        return isAdNetworkEnable("6016", "com.facebook.ads.AdSettings")
    }

    override fun destroy() {
        super.destroy()
        // The media view is destroyed before the ad is unregistered and destroyed. Both fields are
        // nulled so a later renderAd finds nothing to attach.
        mediaView?.run {
            destroy()
            mediaView = null
        }

        nativeAd?.run {
            unregisterView()
            destroy()
            nativeAd = null
        }
        // With the listeners nulled, the next getNativeAdListener or getMediaViewListener call
        // builds fresh instances.
        mediaViewVideoRenderer = null
        container = null
        nativeAdListener = null
        mediaViewListener = null
    }

    private fun renderAd(width: Int, height: Int, fillSpace: Boolean) {
        // A media view that already has a parent means the ad is on screen, so a repeated showAd
        // leaves it untouched.
        if (mediaView?.parent != null) return

        nativeAd?.run {
            // Drops any earlier registration before new views are registered for this ad.
            unregisterView()

            if (fillSpace) {
                resetContainer()

                addAdChoicesLayout(this)
                addInfoLayout(this)

                val clickableViews = mutableListOf<View>()
                container?.findViewById<View?>(ctaViewId)?.let {
                    clickableViews.add(it)
                }

                // When the footer holds an icon view it is registered as well; otherwise only the
                // container and media view are.
                val adIconView: AdIconView? = container?.findViewById(iconViewId)
                if (container != null && adIconView != null) {
                    registerViewForInteraction(
                        container,
                        mediaView,
                        adIconView
                    )
                } else {
                    registerViewForInteraction(
                        container,
                        mediaView
                    )
                }

                // Sizing runs last because the build steps above create views with wrap or match
                // sizes and no pixel sizes.
                layoutContainer(width, height)
            } else {
                // Uses the library's own HEIGHT_400 template view and adds it to whatever
                // container already exists.
                val adView = NativeAdView.render(mActivity, this, NativeAdView.Type.HEIGHT_400)
                container?.addView(adView)
            }
        }
    }

    private fun layoutContainer(width: Int, height: Int) {
        container?.run {
            // FrameLayout parameters with Gravity.CENTER center the container when its parent is a
            // FrameLayout.
            layoutParams = FrameLayout.LayoutParams(
                width,
                height,
                Gravity.CENTER
            )
            scaleMediaViews(this, width, height)
            scaleTextViews(this, width, height)
        }
    }

    private fun resetContainer() {
        // Empties the old container and detaches it from its parent, then builds a new white one
        // that the add steps fill.
        val activity = mActivity

        container?.run {
            removeAllViews()
            (parent as? ViewGroup)?.removeView(this)
        }

        container = RelativeLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Wraps the media view and the AdChoices badge in one RelativeLayout, which is added to the
     * container only if at least one of them exists.
     */
    private fun addAdChoicesLayout(nativeAd: NativeAd) {
        val activity = mActivity

        val mediaViewLayout = RelativeLayout(activity)
        mediaView?.let {
            it.id = mediaViewId
            mediaViewLayout.addView(it)
        }

        // The badge is created only when the ad supplies an AdChoices icon, and sits at the top
        // right with a small right margin.
        nativeAd.adChoicesIcon?.also {
            val adChoicesView = AdChoicesView(activity, nativeAd, true).apply {
                id = adChoicesViewId
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rightMargin = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
                }
            }
            mediaViewLayout.addView(adChoicesView)
        }
        if (mediaViewLayout.childCount > 0) {
            container?.addView(mediaViewLayout)
        }
    }

    /**
     * Called from onAdLoaded for each loaded ad; the renderer is kept in a field so
     * scaleMediaViews can resize it later.
     */
    fun createMediaView() {
        val activity = mActivity

        mediaView = MediaView(activity)
        mediaView?.run {
            mediaViewVideoRenderer = DefaultMediaViewVideoRenderer(activity)
            setVideoRenderer(mediaViewVideoRenderer)
            setListener(getMediaViewListener())
        }
    }

    /**
     * Builds the footer pinned to the container's bottom: optional icon on the left, optional
     * button on the right, and a vertical text block between them.
     */
    private fun addInfoLayout(nativeAd: NativeAd) {
        val activity = mActivity

        val informationLayout = RelativeLayout(activity).apply {
            id = footerLayoutId
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }

        nativeAd.adIcon?.also {
            val adIconView = AdIconView(activity).apply {
                id = iconViewId
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    leftMargin = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
                }
            }
            informationLayout.addView(adIconView)
        }


        // The button is built only when the ad has call-to-action text and hasCallToAction returns
        // true.
        nativeAd.adCallToAction?.takeIf{ nativeAd.hasCallToAction() }
            ?.also {
                val callToActionButton = TextView(activity).apply {
                    id = ctaViewId
                    text = it
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)

                    // A rounded background with a fixed fill color and a 5 dp corner radius.
                    val buttonBackground = GradientDrawable().apply {
                        cornerRadius = VeltaNexUtils.convertDpToPixel(activity, 5)
                        setColor(Color.parseColor("#4286F4"))
                    }
                    setBackgroundDrawable(buttonBackground)

                    val padding = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
                    setPadding(padding, 0, padding, 0)

                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        rightMargin = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
                    }
                }
                informationLayout.addView(callToActionButton)
            }

        val textLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL

            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, iconViewId)
                addRule(RelativeLayout.LEFT_OF, ctaViewId)
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
                rightMargin = VeltaNexUtils.convertDpToPixel(activity, marginDp).toInt()
            }
        }

        // The advertiser name serves as the bold title; a null name simply leaves it out.
        nativeAd.advertiserName?.let {
            val title = TextView(activity).apply {
                id = titleViewId
                text = it
                typeface = Typeface.DEFAULT_BOLD
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            textLayout.addView(title)
        }

        nativeAd.adBodyText?.let {
            val description = TextView(activity).apply {
                id = bodyViewId
                text = it
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            textLayout.addView(description)
        }

        // Empty text blocks and footers are not added, so an ad without icon, button or text adds
        // no footer.
        if (textLayout.childCount > 0) {
            informationLayout.addView(textLayout)
        }

        if (informationLayout.childCount > 0) {
            container?.addView(informationLayout)
        }
    }

    private fun scaleMediaViews(layout: RelativeLayout, width: Int, height: Int) {
        // Example: width 300, height 500 gives the renderer 300 x 400 px, the spinner 500 / 7 = 71
        // px square, and the AdChoices badge 400 * 0.14 = 56 px square.
        val mediaViewHeight = (height * mediaRatio).toInt()

        mediaView?.run {
            layoutParams = RelativeLayout.LayoutParams(
                width,
                height
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
        }

        mediaViewVideoRenderer?.apply {
            layoutParams = RelativeLayout.LayoutParams(
                width,
                mediaViewHeight
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            // Resize the view nested inside the renderer's own layout
            val spinner =
                ((getChildAt(0) as? RelativeLayout)
                    ?.getChildAt(1) as? RelativeLayout)?.getChildAt(0)
            // The nested view is resized only if every cast along the path succeeds; otherwise the
            // lookup yields null and this step is skipped.
            spinner?.let {
                val spinnerSize = height / 7
                it.layoutParams.width = spinnerSize
                it.layoutParams.height = spinnerSize
            }
        }

        val adChoicesView = layout.findViewById<AdChoicesView?>(adChoicesViewId)
        adChoicesView?.run {
            val adChoicesViewSize = (mediaViewHeight * 0.14).toInt()
            // Assigning layoutParams back to the view makes it request a new layout with the new
            // size.
            layoutParams = layoutParams.apply {
                this.width = adChoicesViewSize
                this.height = adChoicesViewSize
            }
        }
    }

    private fun scaleTextViews(layout: RelativeLayout, width: Int, height: Int) {
        // The footer height scales with the requested height and the value from
        // Util.getNativeAdRatioFromRelative; with height 500 and that value written as r, the
        // footer is 100r px high.
        val textLayoutHeight = height * textRatio *
                Util.getNativeAdRatioFromRelative(width, height)

        val informationLayout = layout.findViewById<RelativeLayout?>(footerLayoutId)
        informationLayout?.run {
            layoutParams = layoutParams.apply {
                this.height = textLayoutHeight.toInt()
            }
        }

        val adIconView = layout.findViewById<AdIconView?>(iconViewId)
        adIconView?.run {
            // For footer height h, the icon is 0.8h square, the button is 0.8h high with 0.3h
            // text, the title uses 0.4h and the body 0.2h, all in pixels.
            layoutParams.apply {
                this.width = (textLayoutHeight * 0.8).toInt()
                this.height = (textLayoutHeight * 0.8).toInt()
            }
        }

        val callToActionButton = layout.findViewById<TextView?>(ctaViewId)
        callToActionButton?.run {
            layoutParams.height = (textLayoutHeight * 0.8).toInt()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (textLayoutHeight * 0.3).toFloat())
        }

        val title = layout.findViewById<TextView?>(titleViewId)
        title?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (textLayoutHeight * 0.4).toFloat())
        }

        val description = layout.findViewById<TextView?>(bodyViewId)
        description?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (textLayoutHeight * 0.2).toFloat())
        }
    }

    /**
     * Built once and cached; each callback logs, and the load, error, click and impression
     * callbacks also report to the base class.
     */
    private fun getNativeAdListener(): NativeAdListener {
        if (nativeAdListener == null)
            nativeAdListener = object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onMediaDownloaded")
                }

                override fun onError(ad: Ad?, e: AdError?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onError:" + e?.errorMessage)
                    // Any library error is reported as a load failure with this worker's key.
                    notifyLoadFail(
                        AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE),
                        getAdnetworkKey()
                    )
                }

                override fun onAdLoaded(ad: Ad?) {
                    if (ad != null) {
                        val pid = ad.placementId
                        // The returned Ad is cast to NativeAd, so an ad of another type would
                        // throw ClassCastException here.
                        nativeAd = ad as NativeAd

                        createMediaView()

                        // The new ad and this worker are wrapped in FanParts and
                        // AdfurikunMovieNativeAdInfo, which carries the key and the ad's placement
                        // id to the success callback.
                        val fp = FanParts(this@NativeAdWorker_6016, nativeAd)
                        notifyLoadSuccess(
                            AdfurikunMovieNativeAdInfo(
                                this@NativeAdWorker_6016,
                                "6016",
                                pid,
                                fp
                            )
                        )
                        LogUtil.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdLoaded　placementId=" + pid)
                    } else {
                        LogUtil.debug_e("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: NativeAdListener.onLoggingImpression")
                    notifyImpression()
                }
            }

        return nativeAdListener!!
    }

    /**
     * Built once and cached; most callbacks only log, and onComplete also reports the end of the
     * movie.
     */
    private fun getMediaViewListener(): MediaViewListener {
        if (mediaViewListener == null)
            mediaViewListener = object : MediaViewListener {
                override fun onVolumeChange(view: MediaView?, volume: Float) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onVolumeChange")
                }

                override fun onPause(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onPause")
                }

                override fun onComplete(view: MediaView?) {
                    // isMovieCompleted comes from the base class; it is checked before and set
                    // after the notification, so one play reports its finish once.
                    if (isMovieCompleted) {
                        return
                    }
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onComplete")
                    notifyMovieFinish(false)
                    isMovieCompleted = true
                }

                override fun onExitFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onExitFullscreen")
                }

                override fun onPlay(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onPlay")
                }

                override fun onEnterFullscreen(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onEnterFullscreen")
                }

                override fun onFullscreenBackground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onFullscreenBackground")
                }

                override fun onFullscreenForeground(view: MediaView?) {
                    LogUtil.debug("adfurikun", "NativeAdWorker_6016: MediaViewListener.onFullscreenForeground")
                }
            }

        return mediaViewListener!!
    }

    /**
     * The same key is used in isEnable and in the info object built in onAdLoaded.
     */
    override fun getAdnetworkKey(): String = "6016"
}
