/*
 * Reports one app-open load. Success stores the ad in AdFetcherAdmob.openAppAd before completing
 * with true, so a caller resumed by loadOpenAppAd finds it there. Failure completes with false.
 */
package com.meltalio.clockwallpaperapps

import android.content.Context
import android.util.Log
import com.meltalio.clockwallpaperapps.AdFetcherAdmob.LOG_TAG
import kotlinx.coroutines.CompletableDeferred
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback

class OpenAppAdLoadCallback(private val context: Context, private val loadedDeferred: CompletableDeferred<Boolean>) : AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d(LOG_TAG, "onOpenAppFailedToLoad: ${adError.message}")
        loadedDeferred.complete(false)
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        Log.d(LOG_TAG, "onOpenAppAdLoaded.")
        AdFetcherAdmob.openAppAd = ad
        loadedDeferred.complete(true)
    }
}
