package com.meltalio.clockwallpaperapps

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The ads of one network, as every screen asks for them. getInstance gives the network AdConfig
 * names.
 */
interface AdFetcher {

    fun interface NativeAdsLoadedListener {
        fun onNativeAdsLoaded()
    }

    suspend fun loadOpenAppAd(context: Context, loadTimeoutMs: Long?): Boolean

    suspend fun loadNativeAds(
        context: Context,
        loadTimeoutMs: Long?,
        listener: NativeAdsLoadedListener? = null
    ): Boolean

    fun hasNativeAds(): Boolean

    fun createNativeAdView(context: Context, layoutId: Int): View

    fun showOpenAppAd(activity: Activity, onShowAdComplete: () -> Unit)

    fun loadInterstitialAd(context: Context)

    fun showInterstitialAd(activity: Activity, onFailure: (() -> Unit)?, onDismissed: (() -> Unit)?)

    /** Marks the ads as started and asks for the first interstitial. */
    fun prepare(context: Context) {
        // The flag is set before the interstitial request, so isAdsInitialized is true even when
        // that request fails.
        adsInitialized = true
        loadInterstitialAd(context)
    }

    fun isAdsInitialized(): Boolean = adsInitialized

    /**
     * Starts the ads and loads native ads for the activity, telling listener when they arrive; the
     * load ends with the activity.
     */
    fun load(
        activity: ComponentActivity,
        loadTimeoutMs: Long? = null,
        listener: NativeAdsLoadedListener? = null
    ) {
        prepare(activity)
        // The Boolean result is dropped. The coroutine is cancelled with the activity's lifecycle,
        // so a load still running at destroy never reaches listener.
        activity.lifecycleScope.launch { loadNativeAds(activity, loadTimeoutMs, listener) }
    }

    companion object {
        /**
         * This lives in the companion, so both networks' fetchers share it, and no shown code sets
         * it back to false.
         */
        private var adsInitialized = false

        /**
         * AdConfig is read on every call, so changing it switches the network for later callers
         * but not for instances already held.
         */
        fun getInstance(): AdFetcher = if (AdConfig.isAdmobEnabled()) AdFetcherAdmob else YandexAdFetcher
    }
}
