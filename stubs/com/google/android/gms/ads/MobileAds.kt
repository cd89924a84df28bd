// Stand-in for the Google Mobile Ads SDK, which can't be had here (this file and the rest of
// com.google.android.gms.ads). With no network, every load reports a plain failure later on the
// main thread, as a network answer would come, unless a test's own call to arrange hands in the ad
// that the next load of its kind delivers.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

object MobileAds {
    internal val arranged = mutableListOf<Any>()

    /**
     * Only logged here; the real SDK starts its ad services.
     */
    fun initialize(context: Context) {
        Log.d("MobileAds", "initialize")
    }

    /** A test's own call: the next load of this ad's kind delivers it. */
    fun arrange(ad: Any) {
        arranged += ad
    }

    internal inline fun <reified T> take(): T? = arranged.firstOrNull { it is T }?.also { arranged.remove(it) } as T?

    internal fun later(answer: () -> Unit) {
        Handler(Looper.getMainLooper()).post(answer)
    }

    /** Answers a full-screen ad's load later: the arranged ad of its kind, or no network. */
    internal inline fun <reified T> answerLoad(callback: AdLoadCallback<T>) {
        later {
            val ad = take<T>()
            if (ad != null) callback.onAdLoaded(ad) else callback.onAdFailedToLoad(noNetwork)
        }
    }

    internal val noNetwork get() = LoadAdError(2, "Network error: no network", null)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** A width of -1 takes the screen's; the height grows with the width, from 50 to 90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val metrics = context.resources.displayMetrics
            val widthDp = if (width < 0) (metrics.widthPixels / metrics.density).toInt() else width
            return AdSize(widthDp, (widthDp * 0.15f).toInt().coerceIn(50, 90))
        }
    }
}

/** A banner: it holds its size and unit and, with no network, reports each load as failed. */
class AdView(context: Context) : android.widget.FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Every load fails here, whatever the network; the real AdView requests an ad.
     */
    fun loadAd(request: AdRequest) {
        MobileAds.later { adListener?.onAdFailedToLoad(MobileAds.noNetwork) }
    }

    /** A destroyed banner tells its listener nothing more. */
    fun destroy() {
        adListener = null
    }
}
