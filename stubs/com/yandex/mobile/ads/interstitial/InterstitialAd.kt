// Stand-in for the Yandex Mobile Ads SDK's interstitial ad (see
// com.yandex.mobile.ads.common.MobileAds). A shown ad reports shown, then dismissed.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds

class InterstitialAd {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        // The ad reports shown and then dismissed at once, with no impression or click. The SDK
        // reports dismissal only when the user closes the full-screen ad.
        MobileAds.later {
            listener?.onAdShown()
            listener?.onAdDismissed()
        }
    }
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        MobileAds.later {
            val ad = MobileAds.take<InterstitialAd>()
            if (ad != null) listener?.onAdLoaded(ad) else listener?.onAdFailedToLoad(MobileAds.noNetwork)
        }
    }
}
