// Stand-in for the Google Mobile Ads SDK's app-open ad (see com.google.android.gms.ads.MobileAds).
// A shown ad reports shown, then dismissed, or fails to show over a finishing activity.
package com.google.android.gms.ads.appopen

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.MobileAds

class AppOpenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        MobileAds.later {
            if (activity.isFinishing) {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(0, "The activity is finishing", null))
            } else {
                fullScreenContentCallback?.onAdShowedFullScreenContent()
                fullScreenContentCallback?.onAdDismissedFullScreenContent()
            }
        }
    }

    abstract class AppOpenAdLoadCallback : AdLoadCallback<AppOpenAd>()

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: AppOpenAdLoadCallback) {
            MobileAds.answerLoad(callback)
        }
    }
}
