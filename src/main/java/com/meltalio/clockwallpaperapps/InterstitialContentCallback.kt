/*
 * Ends an interstitial showing. Whether the ad is dismissed or fails to show, it empties
 * AdFetcherAdmob.interstitialAd so the used ad is not shown again, then runs the matching caller
 * callback.
 */
package com.meltalio.clockwallpaperapps

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialContentCallback(
    private val onFailure: (() -> Unit)?,
    private val onDismissed: (() -> Unit)?
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        AdFetcherAdmob.interstitialAd = null
        onDismissed?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        AdFetcherAdmob.interstitialAd = null
        onFailure?.invoke()
    }
}
