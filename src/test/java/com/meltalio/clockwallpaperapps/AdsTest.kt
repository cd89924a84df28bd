/*
 * Exercises both ad networks' fetchers against the SDK classes: choosing a network from AdConfig,
 * loading native ads and filling layouts from them in rotation, holding and showing interstitial
 * and open-app ads, carrying on when loads or shows fail, and the main list and banner inside
 * MainActivity. Each fetcher keeps its held ads in shared state, so setUp clears them, and
 * tearDown restores the AdConfig flag and closes launched activities. Loads finish on the main
 * looper, which the tests drain with idle.
 */
package com.meltalio.clockwallpaperapps

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToIndex
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import clock.wallpaper.picker.MainViewModel
import com.meltalio.coolclockwidget.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.google.android.gms.ads.MobileAds as AdmobAds
import com.google.android.gms.ads.appopen.AppOpenAd as AdmobAppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd as AdmobInterstitialAd
import com.google.android.gms.ads.nativead.NativeAd as AdmobNativeAd
import com.yandex.mobile.ads.common.MobileAds as YandexAds
import com.yandex.mobile.ads.nativeads.NativeAd as YandexNativeAd

@RunWith(AndroidJUnit4::class)
@OptIn(ExperimentalCoroutinesApi::class)
class AdsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Held ads survive from one test to the next unless they are cleared here.
        AdFetcherAdmob.interstitialAd = null
        AdFetcherAdmob.openAppAd = null
        YandexAdFetcher.setInterstitialAd(null)
        YandexAdFetcher.setAppOpenAd(null)
    }

    private val scenarios = mutableListOf<ActivityScenario<*>>()

    @After
    fun tearDown() {
        AdConfig.admobEnabled = true
        scenarios.forEach { it.close() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Starts the suspending call on the main dispatcher and drains the looper. getCompleted throws
     * if the call has not finished by then, so every load awaited this way must complete within
     * one idle pass.
     */
    private fun <T> answer(call: suspend () -> T): T {
        val result: Deferred<T> = MainScope().async { call() }
        idle()
        return result.getCompleted()
    }

    /**
     * Gathers the text of every TextView in the view tree, depth first, so that native ad content
     * shown inside the compose list can be found.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rotation goes on from where an earlier load left it, so either ad may come first. */
    private fun assertInTurn(shown: List<String>) {
        // Both ads appear once in the first two views, and the next two repeat them in the same
        // order.
        assertEquals(setOf("First", "Second"), shown.take(2).toSet())
        assertEquals(shown.take(2), shown.drop(2))
    }

    @Test
    fun getInstanceGivesTheNetworkThatAdConfigNames() {
        assertSame(AdFetcherAdmob, AdFetcher.getInstance())
        AdConfig.admobEnabled = false
        // With the flag off, the Yandex fetcher is returned; tearDown turns the flag back on.
        assertSame(YandexAdFetcher, AdFetcher.getInstance())
    }

    @Test
    fun admobNativeAdsAreKeptAndFillTheLayoutInTurn() {
        // Each arranged ad is handed to a later load. The two ads differ in which optional assets
        // they carry.
        AdmobAds.arrange(AdmobNativeAd("First", callToAction = "Install", starRating = 4.0))
        AdmobAds.arrange(AdmobNativeAd("Second", body = "Body", store = "Store"))
        var told = 0
        // One call loads both ads and returns true, and the callback runs once for the batch, not
        // once per ad.
        assertTrue(answer { AdFetcherAdmob.loadNativeAds(activity, null) { told++ } })
        assertEquals(1, told)

        val views = (1..4).map { AdFetcherAdmob.createNativeAdView(activity, R.layout.native_ad_item_admob) }
        val headlines = views.map { it.findViewById<TextView>(R.id.ad_headline).text.toString() }
        assertInTurn(headlines)

        val first = views[headlines.indexOf("First")]
        // The first ad has no body, so the body view is hidden but keeps its space. Its missing
        // icon is removed, and the star rating is shown.
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.ad_body).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.ad_icon).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ad_stars).visibility)
        assertEquals("Install", first.findViewById<TextView>(R.id.cta_button).text.toString())
    }

    @Test
    fun yandexNativeAdsAreKeptAndFillTheLayoutInTurn() {
        YandexAds.arrange(YandexNativeAd("First", callToAction = "Install"))
        YandexAds.arrange(YandexNativeAd("Second", domain = "example.org", callToAction = "Open"))
        var told = 0
        // Same load contract as the AdMob fetcher: the call returns true and runs the callback
        // once.
        assertTrue(answer { YandexAdFetcher.loadNativeAds(activity, null) { told++ } })
        assertEquals(1, told)

        val views = (1..4).map { YandexAdFetcher.createNativeAdView(activity, R.layout.native_ad_item_yandex) }
        val titles = views.map { it.findViewById<TextView>(R.id.title).text.toString() }
        assertInTurn(titles)
        val first = views[titles.indexOf("First")]
        assertEquals(View.VISIBLE, first.visibility)
        // A missing domain hides its view, and the second ad's domain text is filled in.
        assertEquals(View.GONE, first.findViewById<View>(R.id.domain).visibility)
        assertEquals("example.org", views[titles.indexOf("Second")].findViewById<TextView>(R.id.domain).text.toString())
    }

    @Test
    fun theMainListShowsTheNativeAdItemOnceNativeAdsLoaded() {
        val scenario = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }
        compose.waitForIdle()
        AdmobAds.arrange(AdmobNativeAd("Sponsored"))
        // Both ads carry the same headline, so the text is found whichever one the rotation hands
        // out.
        AdmobAds.arrange(AdmobNativeAd("Sponsored"))
        scenario.onActivity {
            val viewModel = ViewModelProvider(it, MainViewModel.factory)[MainViewModel::class.java]
            // The list holds no native ad item until load has run.
            assertFalse(viewModel.items.any { item -> item is NativeAd })
            AdFetcher.getInstance().load(it, null, viewModel)
        }
        compose.waitForIdle()
        // Scrolling to index 1 brings the rows up to that index into composition, so their views
        // can be searched.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(1)
        scenario.onActivity { assertTrue("Sponsored" in texts(it.window.decorView)) }
    }

    @Test
    fun fullScreenAdsShowOnceAndAnotherInterstitialWaitsWhileOneIsHeld() {
        val interstitial = AdmobInterstitialAd()
        AdmobAds.arrange(interstitial)
        AdFetcherAdmob.loadInterstitialAd(activity)
        idle()
        AdmobAds.arrange(AdmobInterstitialAd())
        AdFetcherAdmob.loadInterstitialAd(activity)
        idle()
        // A second load while one interstitial is held keeps the first one.
        assertSame(interstitial, AdFetcherAdmob.interstitialAd)
        var dismissed = false
        AdFetcherAdmob.showInterstitialAd(activity, null) { dismissed = true }
        idle()
        // Showing runs the dismiss callback once the looper drains, and the held ad is gone, so a
        // new load can fill the slot.
        assertTrue(dismissed)
        assertNull(AdFetcherAdmob.interstitialAd)
        AdFetcherAdmob.loadInterstitialAd(activity)
        idle()
        assertNotNull(AdFetcherAdmob.interstitialAd)

        val interstitialY = com.yandex.mobile.ads.interstitial.InterstitialAd()
        YandexAds.arrange(interstitialY)
        YandexAdFetcher.loadInterstitialAd(activity)
        idle()
        YandexAds.arrange(com.yandex.mobile.ads.interstitial.InterstitialAd())
        YandexAdFetcher.loadInterstitialAd(activity)
        idle()
        // The Yandex fetcher follows the same hold-one rule.
        assertSame(interstitialY, YandexAdFetcher.getInterstitialAd())
        dismissed = false
        YandexAdFetcher.showInterstitialAd(activity, null) { dismissed = true }
        idle()
        assertTrue(dismissed)
        assertNull(YandexAdFetcher.getInterstitialAd())
        YandexAdFetcher.loadInterstitialAd(activity)
        idle()
        assertNotNull(YandexAdFetcher.getInterstitialAd())

        for (fetcher in listOf(AdFetcherAdmob, YandexAdFetcher)) {
            if (fetcher === AdFetcherAdmob) AdmobAds.arrange(AdmobAppOpenAd()) else YandexAds.arrange(com.yandex.mobile.ads.appopenad.AppOpenAd())
            assertTrue(answer { fetcher.loadOpenAppAd(activity, 10_000) })
            var completed = 0
            // The completion callback waits for the ad to finish on the looper; it does not run
            // during the show call.
            fetcher.showOpenAppAd(activity) { completed++ }
            assertEquals(0, completed)
            idle()
            assertEquals(1, completed)
            // With no ad held, the callback runs at once, without a looper pass.
            fetcher.showOpenAppAd(activity) { completed++ }
            assertEquals(2, completed)
        }
    }

    @Test
    fun anOpenAppAdThatFailsToShowIsDroppedAndTheCallerCarriesOn() {
        // A finishing activity makes the show fail.
        val finishing = Robolectric.buildActivity(Activity::class.java).setup().get().apply { finish() }
        for (fetcher in listOf(AdFetcherAdmob, YandexAdFetcher)) {
            if (fetcher === AdFetcherAdmob) AdmobAds.arrange(AdmobAppOpenAd()) else YandexAds.arrange(com.yandex.mobile.ads.appopenad.AppOpenAd())
            assertTrue(answer { fetcher.loadOpenAppAd(activity, 10_000) })
            var completed = 0
            // The failed show still calls the callback and drops the ad, so the next show
            // completes at once.
            fetcher.showOpenAppAd(finishing) { completed++ }
            idle()
            assertEquals(1, completed)
            fetcher.showOpenAppAd(activity) { completed++ }
            assertEquals(2, completed)
        }
    }

    @Test
    fun failedLoadsLeaveNothingAndTheCallerCarriesOn() {
        for (fetcher in listOf(AdFetcherAdmob, YandexAdFetcher)) {
            // Nothing is arranged, so each load fails: the native load returns false and keeps no
            // ads, and the open-app load also returns false.
            assertFalse(answer { fetcher.loadNativeAds(activity, 10_000) })
            assertFalse(fetcher.hasNativeAds())
            assertFalse(answer { fetcher.loadOpenAppAd(activity, 10_000) })
            fetcher.loadInterstitialAd(activity)
            idle()
            var carriedOn = 0
            fetcher.showOpenAppAd(activity) { carriedOn++ }
            // With no ad held, the second argument is the one called. The full-screen test shows
            // that the third argument is the callback run on dismiss.
            fetcher.showInterstitialAd(activity, { carriedOn++ }, null)
            assertEquals(2, carriedOn)
        }
    }

    @Test
    fun theBannerCollapsesWhenItsLoadFails() {
        val scenario = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }
        compose.waitForIdle()
        scenario.onActivity {
            fun find(view: View): View? = view as? com.google.android.gms.ads.AdView
                ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { i -> find(group.getChildAt(i)) } }
            // The banner's load fails because nothing is arranged, and its parent collapses to
            // zero height.
            assertEquals(0, (find(it.window.decorView)!!.parent as View).height)
        }
    }
}
