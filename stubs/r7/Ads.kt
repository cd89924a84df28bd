// Stand-in for Google Mobile Ads SDK classes that the app calls by unreadable names (see
// com.google.android.gms.ads.MobileAds): b_2 AdError, m_2 LoadAdError, d_2 AdListener, l_2
// FullScreenContentCallback, f_2 AdLoader with its builder a_2, g_2 AdRequest with its builder a_2.
package r7

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd

open class b_2(private val code: Int, private val message: String, private val cause: b_2?) {
    fun a() = cause
    fun b() = code
    fun d() = message
    override fun toString() = "$code: $message"
}

class m_2(code: Int, message: String, cause: b_2?) : b_2(code, message, cause)

open class d_2 {
    /** The load failed. */
    open fun k(adError: m_2) {}
}

open class l_2 {
    /** The ad is shown. */
    open fun a() {}

    /** The ad is dismissed. */
    open fun b() {}

    /** The ad failed to show. */
    open fun c(adError: b_2) {}
}

fun interface OnNativeAdLoadedListener {
    fun onNativeAdLoaded(ad: NativeAd)
}

/** Loads native ads; each requested ad comes back on its own, as an ad or as a failure. */
class f_2 private constructor(private val onAd: OnNativeAdLoadedListener?, private val listener: d_2?) {
    private var pending = 0

    /** Whether requested ads have still to come back. */
    fun a() = pending > 0

    fun c(request: g_2, count: Int) {
        pending += count
        repeat(count) {
            MobileAds.later {
                pending--
                val ad = MobileAds.take<NativeAd>()
                if (ad != null) onAd?.onNativeAdLoaded(ad) else listener?.k(MobileAds.noNetwork)
            }
        }
    }

    class a_2(private val context: Context, private val adUnitId: String) {
        private var onAd: OnNativeAdLoadedListener? = null
        private var listener: d_2? = null
        private var options: h8.b_2? = null

        fun d(options: h8.b_2) = apply { this.options = options }
        fun b(onAd: OnNativeAdLoadedListener) = apply { this.onAd = onAd }
        fun c(listener: d_2) = apply { this.listener = listener }
        fun a() = f_2(onAd, listener)
    }
}

class g_2 private constructor() {
    class a_2 {
        fun g() = g_2()
    }
}
