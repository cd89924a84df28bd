// Stand-in for the Yandex Mobile Ads SDK's app-open ad (see com.yandex.mobile.ads.common.MobileAds).
// A shown ad reports shown, then dismissed, or fails to show over a finishing activity.
package com.yandex.mobile.ads.appopenad

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds

class AppOpenAd {
    private var listener: AppOpenAdEventListener? = null

    fun setAdEventListener(listener: AppOpenAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        // The ad reports shown and then dismissed at once, with no impression or click. The SDK
        // instead reports dismissal only when the user closes the full-screen ad.
        MobileAds.later {
            if (activity.isFinishing) {
                listener?.onAdFailedToShow(AdError("The activity is finishing"))
            } else {
                listener?.onAdShown()
                listener?.onAdDismissed()
            }
        }
    }
}

interface AppOpenAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

interface AppOpenAdLoadListener {
    fun onAdLoaded(ad: AppOpenAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class AppOpenAdLoader(context: Context) {
    private var listener: AppOpenAdLoadListener? = null

    fun setAdLoadListener(listener: AppOpenAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        MobileAds.later {
            val ad = MobileAds.take<AppOpenAd>()
            if (ad != null) listener?.onAdLoaded(ad) else listener?.onAdFailedToLoad(MobileAds.noNetwork)
        }
    }
}
