package com.meltalio.clockwallpaperapps

import android.util.Log
import com.meltalio.clockwallpaperapps.AdFetcherAdmob.LOG_TAG
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback : InterstitialAdLoadCallback() {
    /**
     * A failed load clears the slot so the next loadInterstitialAd call will try again.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        Log.d(LOG_TAG, "onAdLoaded: INTERSTITIAL FAILED TO LOAD")
        AdFetcherAdmob.interstitialAd = null
    }

    /**
     * Storing the ad here is what makes showInterstitialAd and the load guard see it.
     */
    override fun onAdLoaded(ad: InterstitialAd) {
        super.onAdLoaded(ad)
        Log.d(LOG_TAG, "onAdLoaded: INTERSTITIAL LOADED")
        AdFetcherAdmob.interstitialAd = ad
    }
}
