package com.meltalio.clockwallpaperapps

import r7.b_2 as AdError
import r7.l_2 as FullScreenContentCallback

class OpenAppContentCallback(private val onShowAdComplete: () -> Unit) : FullScreenContentCallback() {
    /**
     * Clears the open-app ad after dismissal so a later show call reports it as unavailable.
     */
    override fun b() {
        AdFetcherAdmob.openAppAd = null
        onShowAdComplete()
    }

    override fun c(adError: AdError) {
        AdFetcherAdmob.openAppAd = null
        onShowAdComplete()
    }
}
