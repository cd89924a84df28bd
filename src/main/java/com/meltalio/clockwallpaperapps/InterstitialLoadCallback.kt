package com.meltalio.clockwallpaperapps

import android.util.Log
import com.meltalio.clockwallpaperapps.AdFetcherAdmob.LOG_TAG
import d8.a_2 as InterstitialAd
import d8.b_2 as InterstitialAdLoadCallback
import r7.m_2 as LoadAdError

class InterstitialLoadCallback : InterstitialAdLoadCallback() {
    /**
     * A failed load clears the slot so the next loadInterstitial call will try again.
     */
    override fun a(adError: LoadAdError) {
        super.a(adError)
        Log.d(LOG_TAG, "onAdLoaded: INTERSTITIAL FAILED TO LOAD")
        AdFetcherAdmob.interstitialAd = null
    }

    /**
     * Storing the ad here is what makes showInterstitial and the load guard see it.
     */
    override fun b(ad: InterstitialAd) {
        super.b(ad)
        Log.d(LOG_TAG, "onAdLoaded: INTERSTITIAL LOADED")
        AdFetcherAdmob.interstitialAd = ad
    }
}
