// Stand-in for the Yandex Mobile Ads SDK, which can't be had here (this file and the rest of
// com.yandex.mobile.ads). With no network, every load reports a plain failure later on the main
// thread, as a network answer would come, unless a test's own call to MobileAds.arrange hands in the
// ad that the next load of its kind delivers.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper

object MobileAds {
    internal val arranged = mutableListOf<Any>()

    /** A test's own call: the next load of this ad's kind delivers it. */
    fun arrange(ad: Any) {
        arranged += ad
    }

    internal inline fun <reified T> take(): T? = arranged.firstOrNull { it is T }?.also { arranged.remove(it) } as T?

    internal fun later(answer: () -> Unit) {
        Handler(Looper.getMainLooper()).post(answer)
    }

    internal val noNetwork get() = AdRequestError(AdRequestError.Code.NETWORK_ERROR, "No network")
}

class AdRequestError(val code: Int, val description: String) {
    object Code {
        const val NETWORK_ERROR = 3
    }
}

class AdError(val description: String)

class ImpressionData(val rawData: String)

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequestConfiguration(adUnitId)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
