// Stand-in for the Google Mobile Ads SDK's errors, full-screen content callback and native ad
// loader (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

open class AdError(val code: Int, val message: String, val cause: AdError?) {
    override fun toString() = "$code: $message"
}

class LoadAdError(code: Int, message: String, cause: AdError?) : AdError(code, message, cause)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

/** What a full-screen ad's load reports: the ad, or the failure. */
abstract class AdLoadCallback<T> {
    open fun onAdFailedToLoad(adError: LoadAdError) {}

    open fun onAdLoaded(ad: T) {}
}

/** Loads native ads; each requested ad comes back on its own, as an ad or as a failure. */
class AdLoader private constructor(private val onAd: NativeAd.OnNativeAdLoadedListener?, private val listener: AdListener?) {
    private var pending = 0

    /** Whether requested ads have still to come back. */
    val isLoading get() = pending > 0

    fun loadAds(request: AdRequest, count: Int) {
        pending += count
        repeat(count) {
            MobileAds.later {
                pending--
                val ad = MobileAds.take<NativeAd>()
                if (ad != null) onAd?.onNativeAdLoaded(ad) else listener?.onAdFailedToLoad(MobileAds.noNetwork)
            }
        }
    }

    class Builder(private val context: Context, private val adUnitId: String) {
        private var onAd: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null
        private var options: NativeAdOptions? = null

        fun withNativeAdOptions(options: NativeAdOptions) = apply { this.options = options }
        fun forNativeAd(onAd: NativeAd.OnNativeAdLoadedListener) = apply { this.onAd = onAd }
        fun withAdListener(listener: AdListener) = apply { this.listener = listener }
        fun build() = AdLoader(onAd, listener)
    }
}
