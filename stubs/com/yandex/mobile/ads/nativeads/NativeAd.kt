// Stand-in for the Yandex Mobile Ads SDK's native ads (see com.yandex.mobile.ads.common.MobileAds):
// a test gives an ad's contents; binding fills the binder's views and hides those whose asset is
// missing.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.MobileAds

class NativeAd(
    private val title: String,
    private val domain: String? = null,
    private val sponsored: String? = null,
    private val price: String? = null,
    private val warning: String? = null,
    private val callToAction: String? = null,
    private val icon: Drawable? = null
) {
    /** The title and call-to-action views are required; any other view may be left out. */
    @Throws(NativeAdException::class)
    fun bindNativeAd(binder: NativeAdViewBinder) {
        val titleView = binder.titleView ?: throw NativeAdException("The title view is missing")
        val callToActionView = binder.callToActionView ?: throw NativeAdException("The call-to-action view is missing")
        // The faviconView, feedbackView and mediaView are never filled or hidden here. The SDK
        // binds the ad's favicon, feedback button and media into those views.
        show(titleView, title)
        show(callToActionView, callToAction)
        show(binder.domainView, domain)
        show(binder.sponsoredView, sponsored)
        show(binder.priceView, price)
        show(binder.warningView, warning)
        binder.iconView?.apply {
            setImageDrawable(icon)
            visibility = if (icon == null) View.GONE else View.VISIBLE
        }
        binder.nativeAdView.boundAd = this
    }

    private fun show(view: TextView?, text: String?) {
        view?.text = text
        view?.visibility = if (text == null) View.GONE else View.VISIBLE
    }
}

class NativeAdException(message: String) : Exception(message)

class NativeAdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = NativeAdRequestConfiguration(adUnitId)
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var boundAd: NativeAd? = null
        internal set
}

class NativeAdViewBinder private constructor(builder: Builder) {
    val nativeAdView = builder.nativeAdView
    val callToActionView = builder.callToActionView
    val domainView = builder.domainView
    val faviconView = builder.faviconView
    val feedbackView = builder.feedbackView
    val iconView = builder.iconView
    val mediaView = builder.mediaView
    val priceView = builder.priceView
    val sponsoredView = builder.sponsoredView
    val titleView = builder.titleView
    val warningView = builder.warningView

    class Builder(val nativeAdView: NativeAdView) {
        var callToActionView: TextView? = null; private set
        var domainView: TextView? = null; private set
        var faviconView: ImageView? = null; private set
        var feedbackView: ImageView? = null; private set
        var iconView: ImageView? = null; private set
        var mediaView: MediaView? = null; private set
        var priceView: TextView? = null; private set
        var sponsoredView: TextView? = null; private set
        var titleView: TextView? = null; private set
        var warningView: TextView? = null; private set

        fun setCallToActionView(view: TextView?) = apply { callToActionView = view }
        fun setDomainView(view: TextView?) = apply { domainView = view }
        fun setFaviconView(view: ImageView?) = apply { faviconView = view }
        fun setFeedbackView(view: ImageView?) = apply { feedbackView = view }
        fun setIconView(view: ImageView?) = apply { iconView = view }
        fun setMediaView(view: MediaView?) = apply { mediaView = view }
        fun setPriceView(view: TextView?) = apply { priceView = view }
        fun setSponsoredView(view: TextView?) = apply { sponsoredView = view }
        fun setTitleView(view: TextView?) = apply { titleView = view }
        fun setWarningView(view: TextView?) = apply { warningView = view }
        fun build() = NativeAdViewBinder(this)
    }
}

interface NativeBulkAdLoadListener {
    fun onAdsLoaded(ads: List<NativeAd>)
    fun onAdsFailedToLoad(error: AdRequestError)
}

class NativeBulkAdLoader(context: Context) {
    private var listener: NativeBulkAdLoadListener? = null

    fun setNativeBulkAdLoadListener(listener: NativeBulkAdLoadListener?) {
        this.listener = listener
    }

    fun loadAds(configuration: NativeAdRequestConfiguration, count: Int) {
        MobileAds.later {
            val ads = generateSequence { MobileAds.take<NativeAd>() }.take(count).toList()
            if (ads.isNotEmpty()) listener?.onAdsLoaded(ads) else listener?.onAdsFailedToLoad(MobileAds.noNetwork)
        }
    }
}
