/*
 * Clears AdFetcherAdmob.openAppAd once the ad is dismissed or fails to show. It then runs
 * onShowAdComplete, so the caller continues either way.
 */
package com.meltalio.clockwallpaperapps

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class OpenAppContentCallback(private val onShowAdComplete: () -> Unit) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        AdFetcherAdmob.openAppAd = null
        onShowAdComplete()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AdFetcherAdmob.openAppAd = null
        onShowAdComplete()
    }
}
