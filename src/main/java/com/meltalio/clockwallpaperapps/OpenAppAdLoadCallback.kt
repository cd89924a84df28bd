package com.meltalio.clockwallpaperapps

import android.content.Context
import android.util.Log
import com.meltalio.clockwallpaperapps.AdFetcherAdmob.LOG_TAG
import kotlinx.coroutines.CompletableDeferred
import t7.a_2 as AppOpenAd
import t7.a_2.a_3 as AppOpenAdLoadCallback
import r7.m_2 as LoadAdError

/**
 * Completes the deferred awaited by loadOpenAppAd; the first outcome wins and later ones are
 * ignored.
 */
class OpenAppAdLoadCallback(private val context: Context, private val loadedDeferred: CompletableDeferred<Boolean>) : AppOpenAdLoadCallback() {
    override fun a(adError: LoadAdError) {
        Log.d(LOG_TAG, "onOpenAppFailedToLoad: ${adError.d()}")
        loadedDeferred.complete(false)
    }

    override fun b(ad: AppOpenAd) {
        Log.d(LOG_TAG, "onOpenAppAdLoaded.")
        // The ad is stored before completion so a caller resumed by true can show it straight
        // away.
        AdFetcherAdmob.openAppAd = ad
        loadedDeferred.complete(true)
    }
}
