// Stand-in for the Yandex Mobile Ads SDK's banner (see com.yandex.mobile.ads.common.MobileAds): it
// holds its size and unit and, with no network, hides itself once a load has failed.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        /** A banner as wide as asked (dp) whose height grows with its width, from 50 to 90 dp. */
        fun stickySize(context: Context, width: Int) = BannerAdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))
    }
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var adSize: BannerAdSize? = null
    private var adUnitId: String? = null
    private var destroyed = false

    fun setAdSize(size: BannerAdSize) {
        adSize = size
    }

    fun setAdUnitId(id: String) {
        adUnitId = id
    }

    /**
     * Every load fails here, hiding the view; the real banner requests an ad.
     */
    fun loadAd(request: AdRequest) {
        MobileAds.later { if (!destroyed) visibility = View.GONE }
    }

    fun destroy() {
        destroyed = true
    }
}
