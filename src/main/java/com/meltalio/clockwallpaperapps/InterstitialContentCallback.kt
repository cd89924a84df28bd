package com.meltalio.clockwallpaperapps

import r7.b_2 as AdError
import r7.l_2 as FullScreenContentCallback

/**
 * Both paths clear the stored interstitial, because a shown ad cannot be shown again.
 */
class InterstitialContentCallback(
    private val onFailure: (() -> Unit)?,
    private val onDismissed: (() -> Unit)?
) : FullScreenContentCallback() {
    override fun b() {
        super.b()
        AdFetcherAdmob.interstitialAd = null
        onDismissed?.invoke()
    }

    override fun c(adError: AdError) {
        super.c(adError)
        AdFetcherAdmob.interstitialAd = null
        onFailure?.invoke()
    }
}
