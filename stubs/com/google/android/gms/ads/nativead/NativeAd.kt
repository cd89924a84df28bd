// Stand-in for the Google Mobile Ads SDK's native ad (see com.google.android.gms.ads.MobileAds):
// a test gives the contents; a() to j() are the members the app calls.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(
    private val headline: String,
    private val body: String? = null,
    private val callToAction: String? = null,
    private val icon: Image? = null,
    private val price: String? = null,
    private val starRating: Double? = null,
    private val store: String? = null,
    private val advertiser: String? = null
) {
    var isDestroyed = false
        private set

    /** Destroys the ad. */
    fun a() {
        isDestroyed = true
    }

    fun b() = advertiser
    fun c() = body
    fun d() = callToAction
    fun e() = headline
    fun f() = icon
    fun g() = price
    fun i() = starRating
    fun j() = store

    class Image(private val drawable: Drawable?) {
        fun a() = drawable
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaView: MediaView? = null
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
