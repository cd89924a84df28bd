/*
 * Wraps the Yandex Mobile Ads SDK behind the AdFetcher interface by loading app-open, interstitial
 * and native ads and holding the loaded ones in this singleton's fields until they are shown. The
 * two suspend loaders start an SDK request and then wait on a CompletableDeferred that the SDK
 * listener completes, optionally bounded by a timeout. The show methods read the stored ad, attach
 * a listener that clears the field on dismissal or failure, and then run the caller's callback.
 * Native ads sit in one shared list and are handed out round-robin by createNativeAdView, so
 * loadNativeAds should finish first or the views bind no ad.
 */
package com.meltalio.clockwallpaperapps

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meltalio.coolclockwidget.R
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

object YandexAdFetcher : AdFetcher {

    /**
     * Filled only by loadNativeAds, which clears it before each request, so it holds only the
     * latest batch.
     */
    private val nativeAds = mutableListOf<NativeAd>()
    private var appOpenAd: AppOpenAd? = null
    private var interstitialAd: InterstitialAd? = null

    /**
     * Returns the live mutable list typed as List, so callers see later clears and additions.
     */
    fun getNativeAds(): List<NativeAd> {
        return nativeAds
    }

    /**
     * Round-robin cursor into nativeAds; it is not reset when the list is cleared, and
     * nextNativeAd wraps it instead.
     */
    private var nativeAdIndex = 0
    private const val NATIVE_AD_BATCH_SIZE = 2

    fun setAppOpenAd(ad: AppOpenAd?) {
        appOpenAd = ad
    }

    fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }

    /**
     * The wrap check runs first so a cursor left past a shrunken list stays in range. With two
     * ads, calls return ads[0], ads[1], then the index 2 reaches the size, resets to 0 and ads[0]
     * is returned again. An empty list gives null.
     */
    private fun nextNativeAd(): NativeAd? {
        if (nativeAdIndex >= nativeAds.size) nativeAdIndex = 0
        return if (nativeAds.isNotEmpty()) nativeAds[nativeAdIndex++] else null
    }

    /**
     * The layout inflated in createNativeAdView is expected to contain these view IDs, since each
     * asset view is looked up on the NativeAdView itself.
     */
    private fun populateNativeAdView(nativeAdView: NativeAdView) {
        val nativeAdViewBinder = NativeAdViewBinder.Builder(nativeAdView)
            .setCallToActionView(nativeAdView.findViewById(R.id.callToAction))
            .setDomainView(nativeAdView.findViewById(R.id.domain))
            .setFaviconView(nativeAdView.findViewById(R.id.favicon))
            .setFeedbackView(nativeAdView.findViewById(R.id.feedback))
            .setIconView(nativeAdView.findViewById(R.id.icon))
            .setMediaView(nativeAdView.findViewById(R.id.media))
            .setPriceView(nativeAdView.findViewById(R.id.price))
            .setSponsoredView(nativeAdView.findViewById(R.id.sponsored))
            .setTitleView(nativeAdView.findViewById(R.id.title))
            .setWarningView(nativeAdView.findViewById(R.id.warning))
            .build()

        // The view becomes visible even when nextNativeAd returns null and nothing is bound; a
        // NativeAdException skips the visibility change and is only logged.
        try {
            val nativeAd = nextNativeAd()
            nativeAd?.bindNativeAd(nativeAdViewBinder)
            nativeAdView.visibility = View.VISIBLE
        } catch (e: NativeAdException) {
            logd("populateStartScreenNativeAd: exception + ${e.message}")
        }
    }

    /**
     * Returns true only if onAdLoaded fires before the timeout in milliseconds runs out. On
     * timeout, withTimeoutOrNull cancels the wait and adLoaded stays false, but nothing here
     * cancels the SDK request, so a late success still stores the ad. A null timeout waits without
     * limit.
     */
    override suspend fun loadOpenAppAd(context: Context, timeout: Long?): Boolean {
        logd("loadOpenAppAd: STARTED")


        val adLoadingDeferred = CompletableDeferred<Boolean>()
        val appOpenAdLoader = AppOpenAdLoader(context)
        var adLoaded = false

        val adRequestConfiguration =
            AdRequestConfiguration.Builder(context.getString(R.string.open_app_ad_id_yandex)).build()

        appOpenAdLoader.setAdLoadListener(object : AppOpenAdLoadListener {
            override fun onAdLoaded(ad: AppOpenAd) {
                // The ad is stored before the deferred completes, so showOpenAppAd can find it as
                // soon as the loader returns true.
                setAppOpenAd(ad)

                adLoadingDeferred.complete(true)
            }

            override fun onAdFailedToLoad(error: AdRequestError) {
                logw("onAdFailedToLoad: Open app add failed to load with error: ${error.description} and error code: ${error.code}")
                adLoadingDeferred.complete(false)
            }
        })
        // Begin loading your ad
        appOpenAdLoader.loadAd(adRequestConfiguration)

        // If the timeout fires first, the assignment inside the block never runs and the false set
        // above is returned.
        if (timeout != null) {
            withTimeoutOrNull(timeout) {
                adLoaded = adLoadingDeferred.await()
            }
        } else{
            adLoaded = adLoadingDeferred.await()
        }

        Log.d("AppDebug", "returning FROM Loading APP Open Ad")
        return adLoaded
    }

    override fun hasNativeAds(): Boolean {
        return nativeAds.isNotEmpty()
    }

    override fun showInterstitialAd(
        activity: android.app.Activity,
        onDidFailToShow: (() -> Unit)?,
        onDidDismiss: (() -> Unit)?
    ) {

        // The local copy allows the smart cast and keeps the same ad between the null check and
        // show.
        val interstitialAd = interstitialAd

        if (interstitialAd != null) {

            logd("showInterstitial: INTERSTITIAL will be shown")
            interstitialAd.apply {
                setAdEventListener(object : InterstitialAdEventListener {
                    override fun onAdShown() {
                        // Called when an interstitial ad is shown.
                    }

                    override fun onAdFailedToShow(adError: AdError) {

                        // Clearing the field on failure and on dismissal lets the next
                        // loadInterstitialAd call request a fresh ad, since that method returns
                        // early while one is stored.
                        getInterstitialAd()?.setAdEventListener(null)
                        setInterstitialAd(null)
                        onDidFailToShow?.invoke()
                    }

                    override fun onAdDismissed() {
                        getInterstitialAd()?.setAdEventListener(null)
                        setInterstitialAd(null)

                        onDidDismiss?.invoke()
                    }

                    override fun onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    override fun onAdImpression(impressionData: ImpressionData?) {
                        // Called when an impression is recorded for an ad.
                    }
                })
                show(activity)
            }
        } else {
            // With no stored ad the failure callback runs at once, so callers always get one of
            // their callbacks on this path.
            logd("showInterstitialIfNeeded: INTERSTITIAL failed to show")
            onDidFailToShow?.invoke()
        }
    }

    override fun createNativeAdView(context: Context, layoutId: Int): View {

        // Inflating with a null parent drops root layout params, and the cast throws
        // ClassCastException unless the layout's root is a NativeAdView.
        val nativeAdView = LayoutInflater.from(context).inflate(layoutId, null) as NativeAdView

        populateNativeAdView(nativeAdView)

        // remove the view from its parent if it has one
        if (nativeAdView.parent != null) {
            val parentView = nativeAdView.parent as? ViewGroup
            parentView?.removeView(nativeAdView)
        }

        return nativeAdView
    }

    /**
     * onShowAdCompleteCallback runs when the ad is dismissed or fails to show, or at once when no
     * ad is stored.
     */
    override fun showOpenAppAd(activity: android.app.Activity, onShowAdCompleteCallback: () -> Unit) {
        // The local copy keeps the same ad between the null check and show.
        val appOpenAd = appOpenAd
        if (appOpenAd != null) {
            appOpenAd.setAdEventListener(object : AppOpenAdEventListener {
                override fun onAdShown() {
                    // Called when an ad is shown.
                }

                override fun onAdFailedToShow(adError: AdError) {
                    // Clearing the stored ad means each app-open ad is shown at most once, and a
                    // new loadOpenAppAd call is needed before the next one.
                    setAppOpenAd(null)
                    onShowAdCompleteCallback()
                }

                override fun onAdDismissed() {
                    setAppOpenAd(null)
                    // Execute action
                    onShowAdCompleteCallback()
                }

                override fun onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                override fun onAdImpression(impressionData: ImpressionData?) {
                    // Called when an impression is recorded for an ad.
                }
            })
            appOpenAd.show(activity)
        } else {
            logd("showOpenAdIfAvailable: APP OPEN AD NOT AVAILABLE")
            onShowAdCompleteCallback()
        }
    }

    /**
     * Returns nothing; the outcome is seen only through the stored field, which is replaced on
     * success and cleared on failure by the listener below.
     */
    override fun loadInterstitialAd(context: Context) {
        val interstitialAdLoader = InterstitialAdLoader(context).apply {
            setAdLoadListener(object : InterstitialAdLoadListener {
                override fun onAdFailedToLoad(error: AdRequestError) {
                    // Ad failed to load with AdRequestError
                    setInterstitialAd(null)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    setInterstitialAd(interstitialAd)
                }
            })
        }
        // Create AdRequestConfiguration object with the ad unit ID and start loading the ad

        if (interstitialAd != null) {
            // The loader above is built before this check but is used only when no ad is stored.
            logd("onAdLoaded: INTERSTITIAL is ALREADY LOADED != null")
            return
        }
        val adUnitId = context.resources.getString(R.string.interstitial_ad_id_yandex)
        val adRequestConfiguration =
            AdRequestConfiguration.Builder(adUnitId).build()
        interstitialAdLoader.loadAd(adRequestConfiguration)
    }


    /**
     * The list is cleared before the request starts, so hasNativeAds is false until onAdsLoaded
     * arrives. The result is true only if that callback fires before the timeout in milliseconds
     * runs out, and a null timeout waits without limit.
     */
    override suspend fun loadNativeAds(context: Context, timeout: Long?, adsLoadedListener: AdFetcher.NativeAdsLoadedListener?): Boolean {
        // Clear any existing ads
        nativeAds.clear()
        var adsLoaded = false

        val adLoadingDeferred = CompletableDeferred<Boolean>()
        val bulkAdLoader = NativeBulkAdLoader(context)
        bulkAdLoader.setNativeBulkAdLoadListener(object : NativeBulkAdLoadListener {
            override fun onAdsLoaded(ads: List<NativeAd>) {
                // Ads are appended, not swapped in, and a late callback after a timeout still adds
                // them to the list.
                nativeAds.addAll(ads)
                logd("onAdsLoaded: Native ads loaded -> received nativeAds list size ${ads.size}")
                adsLoaded = true
                // The optional listener runs inside the SDK callback before the suspended caller
                // resumes, so it also fires when the wait has already timed out.
                adsLoadedListener?.onNativeAdsLoaded()
                adLoadingDeferred.complete(true)

            }

            override fun onAdsFailedToLoad(error: AdRequestError) {
                logw("onAdsFailedToLoad: Native Ad Failed to load with error: ${error.description}")
                // Failure leaves the list empty, because it was cleared at the start of this call.
                adLoadingDeferred.complete(false)
            }
        })
        // Создаем запрос на загрузку рекламы
        val adUnitId = context.resources.getString(R.string.native_ad_id_yandex)
        val adRequestConfiguration =
            NativeAdRequestConfiguration.Builder(adUnitId).build()
        // Загружаем нужное количество рекламных объявлений
        bulkAdLoader.loadAds(adRequestConfiguration, NATIVE_AD_BATCH_SIZE)

        if (timeout != null) {
            withTimeoutOrNull(timeout) {
                adsLoaded = adLoadingDeferred.await()
            }
        } else{ adsLoaded = adLoadingDeferred.await() }

        logd(message = "returning FROM native ADS loading")
        return adsLoaded
    }

    /**
     * Both log helpers write under LOG_TAG, so all messages from this object can be filtered by
     * one tag.
     */
    private fun logd(message: String) = Log.d(LOG_TAG, message)

    private fun logw(message: String) = Log.w(LOG_TAG, message)

    private const val LOG_TAG = "appdebug -> YandexAdFetcher"

}
