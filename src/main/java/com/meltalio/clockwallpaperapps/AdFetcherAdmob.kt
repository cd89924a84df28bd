/*
 * Loads and shows AdMob ads of three kinds through one shared object. Native ads are requested two
 * at a time into nativeAds, and createNativeAdView later binds them in turn to inflated layouts.
 * Interstitial and app-open ads each live in a single slot that the load callbacks fill and the
 * content callbacks clear after showing. The two suspending loaders connect the SDK's callbacks to
 * coroutines through a CompletableDeferred, with an optional timeout. A show call with an empty
 * slot only runs its failure or completion callback.
 */
package com.meltalio.clockwallpaperapps

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.meltalio.coolclockwidget.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref

object AdFetcherAdmob : AdFetcher {
    internal const val LOG_TAG = "appdebug -> AdFetcherAdmob"
    /**
     * Shared with NativeAdFailureListener, which adds its size to the failure count. Each native
     * load empties it first.
     */
    val nativeAds: MutableList<NativeAd> = mutableListOf()
    /**
     * Filled by InterstitialLoadCallback and cleared by InterstitialContentCallback. While it is
     * non-null, loadInterstitialAd makes no new request.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Filled by OpenAppAdLoadCallback and cleared by OpenAppContentCallback.
     */
    var openAppAd: AppOpenAd? = null
    private val nativeAdOptions = NativeAdOptions.Builder()
        .f(false)
        .d(3)
        .build()


    /**
     * Runs once for each native ad the loader delivers. The ad is kept only while the context's
     * activity is alive. Completion is signalled only once the loader reports it is no longer
     * loading, so the waiting caller resumes after the whole batch. An ad dropped here neither
     * marks success nor completes adResult.
     */
    private fun onNativeAdLoaded(
        context: Context,
        isAnyAdLoaded: Ref.BooleanRef,
        adLoader: Ref.ObjectRef<AdLoader?>,
        listener: AdFetcher.NativeAdsLoadedListener?,
        adResult: CompletableDeferred<Boolean>,
        ad: NativeAd
    ) {
        val activity = context as Activity

        if (activity.isFinishing || activity.isDestroyed) {
            ad.destroy()
            return
        }

        isAnyAdLoaded.element = true

        nativeAds.add(ad)

        Log.d(LOG_TAG, "The previous native ad loaded successfully. Ad added to list")

        if (adLoader.element?.isLoading == true) {

            Log.d(LOG_TAG, "The AdLoader is still loading ads..............")

        } else {

            Log.d(LOG_TAG, "The AdLoader has finished loading ads.")

            listener?.onNativeAdsLoaded()

            adResult.complete(true)
        }
    }

    /**
     * Rotation cursor into nativeAds, advanced by getNextNativeAd. Clearing the list does not
     * reset it; it wraps to 0 on the next read.
     */
    private var adIndex: Int = 0
    /**
     * Binds the next ad in the rotation to the asset views of the layout, and returns before
     * touching the view if no ads are stored. Each null optional asset is hidden. INVISIBLE keeps
     * the asset's space, except for the icon, which is set to GONE so the layout closes up.
     */
    private fun populateNativeAdView(nativeAdView: NativeAdView) {
        val nativeAd: NativeAd = getNextNativeAd() ?: return

        // Set the media view.
        nativeAdView.mediaView = nativeAdView.findViewById<MediaView>(R.id.ad_media)

        // Set other ad assets.
        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.cta_button)
        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
        nativeAdView.priceView = nativeAdView.findViewById(R.id.ad_price)
        nativeAdView.starRatingView = nativeAdView.findViewById(R.id.ad_stars)
        nativeAdView.storeView = nativeAdView.findViewById(R.id.ad_store)
        nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser)

        (nativeAdView.headlineView as? TextView)?.text = nativeAd.headline

        if (nativeAd.body == null) {
            nativeAdView.bodyView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.bodyView?.visibility = View.VISIBLE
            (nativeAdView.bodyView as? TextView)?.text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            nativeAdView.callToActionView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.callToActionView?.visibility = View.VISIBLE
            (nativeAdView.callToActionView as? Button)?.text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            nativeAdView.iconView?.visibility = View.GONE
        } else {
            (nativeAdView.iconView as? ImageView)?.setImageDrawable(
                nativeAd.icon?.drawable
            )
            nativeAdView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            nativeAdView.priceView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.priceView?.visibility = View.VISIBLE
            (nativeAdView.priceView as? TextView)?.text = nativeAd.price
        }

        if (nativeAd.store == null) {
            nativeAdView.storeView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.storeView?.visibility = View.VISIBLE
            (nativeAdView.storeView as? TextView)?.text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            nativeAdView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (nativeAdView.starRatingView as? RatingBar)?.rating = (nativeAd.starRating ?: 0).toFloat()
            nativeAdView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            nativeAdView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (nativeAdView.advertiserView as? TextView)?.text = nativeAd.advertiser
            nativeAdView.advertiserView?.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd)

    }

    /**
     * Suspends until OpenAppAdLoadCallback completes loadedSuccess. On a maxWait timeout it
     * returns false, but the load keeps running, so a late success still fills openAppAd. With
     * null it waits as long as the SDK takes.
     */
    override suspend fun loadOpenAppAd(context: Context, maxWait: Long?): Boolean {
        Log.d(LOG_TAG, "loadOpenAppAd: STARTED")

        val loadedSuccess = CompletableDeferred<Boolean>()

        val request = AdRequest.Builder().build()

        val unitId = context.getString(R.string.open_app_ad_id_admob)

        AppOpenAd.load(
            context,
            unitId,
            request,
            OpenAppAdLoadCallback(context, loadedSuccess)
        )

        var ok = false

        if (maxWait != null) withTimeoutOrNull(maxWait) { ok = loadedSuccess.await() }
        else ok = loadedSuccess.await()

        Log.d("AppDebug", "returning FROM Loading APP Open Ad")

        return ok
    }

    override fun hasNativeAds(): Boolean {
        return nativeAds.isNotEmpty()
    }

    /**
     * With no interstitial stored, onFailure runs at once. After showing, the content callback
     * clears the slot, so another loadInterstitialAd is needed before the next show.
     */
    override fun showInterstitialAd(activity: Activity, onFailure: (() -> Unit)?, onDismissed: (() -> Unit)?) {
        val ad = interstitialAd

        if (ad == null) {
            Log.d(LOG_TAG, "showInterstitialIfNeeded: INTERSTITIAL Failed to show")

            onFailure?.invoke(); return
        }

        Log.d(LOG_TAG, "showInterstitial: INTERSTITIAL will be shown")

        ad.fullScreenContentCallback = InterstitialContentCallback(onFailure, onDismissed)
        ad.show(activity)
    }

    /**
     * layoutId must contain a NativeAdView with id native_ad_view. The result is wrapped in a
     * vertical, centred LinearLayout that fills its parent. With no native ads the layout is
     * returned unbound.
     */
    override fun createNativeAdView(context: Context, layoutId: Int): View {
        val parent = LinearLayout(context)

        val view = LayoutInflater
            .from(context)
            .inflate(layoutId, null) as ViewGroup

        val adView = view.findViewById<NativeAdView>(R.id.native_ad_view)

        populateNativeAdView(adView)

        parent.orientation = LinearLayout.VERTICAL
        parent.gravity = Gravity.CENTER
        parent.layoutParams = ViewGroup.LayoutParams(
            /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
            /* height = */ ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Inflating with a null root leaves the view without a parent. addView throws for a view
        // that already has one, so this detaches it first if needed.
        if (view.parent != null) (view.parent as? ViewGroup)?.removeView(view)

        parent.addView(view)

        return parent
    }

    /**
     * With no ad stored, onShowAdComplete runs at once. Otherwise it runs from
     * OpenAppContentCallback after dismissal or a failure to show.
     */
    override fun showOpenAppAd(activity: Activity, onShowAdComplete: () -> Unit) {
        when (val ad = openAppAd) {
            null -> {
                Log.d(LOG_TAG, "showOpenAdIfAvailable: APP OPEN AD NOT AVAILABLE")
                onShowAdComplete()
            }

            else -> {
                // The content callback is attached before show, as for interstitials, so a failure
                // to show is heard.
                ad.fullScreenContentCallback = OpenAppContentCallback(onShowAdComplete)
                ad.show(activity)
            }
        }
    }

    /**
     * The result arrives later in InterstitialLoadCallback, which stores the ad; this call does
     * not wait for it.
     */
    override fun loadInterstitialAd(context: Context) {
        if (interstitialAd != null) {
            Log.d(LOG_TAG, "onAdLoaded: INTERSTITIAL is ALREADY LOADED != null")
            return
        }

        InterstitialAd.load(
            context,
            context.getString(R.string.interstitial_ad_id_admob),
            AdRequest.Builder().build(),
            InterstitialLoadCallback()
        )
    }

    /**
     * Replaces nativeAds with a batch of up to two ads and reports whether any arrived. Both
     * onNativeAdLoaded and NativeAdFailureListener can complete adResult, and the first completion
     * wins.
     */
    override suspend fun loadNativeAds(
        context: Context,
        maxWaitTime: Long?,
        listener: AdFetcher.NativeAdsLoadedListener?
    ): Boolean {
        val activity: Activity? = if (context is Activity) context else null

        Log.d(LOG_TAG, "Loading native ads.............. STARTED")

        // Clearing first means a failure or timeout leaves no native ads from earlier loads; those
        // are destroyed as they are dropped.
        nativeAds.forEach { it.destroy() }
        nativeAds.clear()

        val isAnyAdLoaded = Ref.BooleanRef()

        val adResult = CompletableDeferred<Boolean>()

        // Filled only after build, because the forNativeAd lambda reads the loader's isLoading but
        // is created before the loader exists.
        val adLoader: Ref.ObjectRef<AdLoader?> = Ref.ObjectRef()

        val errorCount = Ref.IntRef()

        val adLoaderBuilder = AdLoader.Builder(context, context.resources.getString(R.string.native_ad_id_admob))

        val adLoaderAll = adLoaderBuilder.withNativeAdOptions(nativeAdOptions)
            .forNativeAd { ad -> onNativeAdLoaded(context, isAnyAdLoaded, adLoader, listener, adResult, ad) }
            .withAdListener(NativeAdFailureListener(errorCount, adResult))
            .build()

        adLoader.element = adLoaderAll

        adLoaderAll.loadAds(
            /* adRequest = */AdRequest.Builder().build(),
            /* numAds = */2
        )

        // On timeout the assignment is skipped, so the result is whatever onNativeAdLoaded set:
        // true if any ad arrived in time. A completed adResult overwrites the flag.
        if (maxWaitTime != null) withTimeoutOrNull(maxWaitTime) {
            isAnyAdLoaded.element = adResult.await()
        }
        else isAnyAdLoaded.element = adResult.await()

        Log.d(LOG_TAG, "returning FROM native ADS loading")

        return isAnyAdLoaded.element
    }
    /**
     * Hands out stored ads in turn, repeating them. With two ads, calls return index 0, then 1.
     * adIndex then reaches 2 and wraps, so the next call returns 0 again. An empty list gives
     * null.
     */
    fun getNextNativeAd(): NativeAd? {
        if (adIndex >= nativeAds.size) {
            adIndex = 0 //  Repeat de ads
        }

        return if (nativeAds.isNotEmpty()) nativeAds[adIndex++] else null
    }
}
