/*
 * Drives StartActivity under Robolectric and Compose, then checks what happens after the
 * "Continue" button appears: which activity the click starts, what is logged, and how
 * SplashViewModel's state moves. Most tests go through startUntilContinue and continueAndTakeNext
 * in that order. Every scenario a test opens is collected in one shared list, and tearDown closes
 * them all. MobileAds.arrange queues an ad that the next load of its kind delivers, and the tests
 * use it to steer the ad paths.
 */
package com.meltalio.clockwallpaperapps

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import clock.wallpaper.picker.SplashState
import clock.wallpaper.picker.SplashViewModel
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.ump.ConsentInformation
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class StartFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Holds both StartActivity and MainActivity scenarios; tearDown runs after each test, passed
     * or failed, and closes every one.
     */
    private val scenarios = mutableListOf<ActivityScenario<*>>()

    @After
    fun tearDown() {
        ConsentInformation.failUpdatesWith(null)
        scenarios.forEach { it.close() }
    }

    private fun startUntilContinue(): ActivityScenario<StartActivity> {
        val start = ActivityScenario.launch(StartActivity::class.java).also { scenarios += it }
        // Polls the semantics tree for up to 20 000 ms; if no node with the text Continue shows up
        // in that time, waitUntil throws and the test fails.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        return start
    }

    private fun continueAndTakeNext(start: ActivityScenario<StartActivity>): Intent? {
        compose.onNodeWithText("Continue").performClick()
        // Lets the click's work finish before Robolectric is asked what it started.
        compose.waitForIdle()
        var next: Intent? = null
        // onActivity returns nothing, so the intent is carried out through the var;
        // nextStartedActivity removes the intent it returns and gives null if nothing was started.
        start.onActivity { next = shadowOf(it).nextStartedActivity }
        return next
    }

    @Test
    fun startScreenContinuesToTheWallpaperList() {
        val next = continueAndTakeNext(startUntilContinue())
        // The safe calls turn a missing intent into a failed assertion instead of a
        // NullPointerException.
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        // Launching from the very intent that Continue started shows that this intent alone is
        // enough to bring up the list, once any node described "wallpaper" exists.
        scenarios += ActivityScenario.launch<MainActivity>(next)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("wallpaper").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aFailedConsentUpdateStillStartsTheAdsOnce() {
        // With the consent update failing, the error must still be logged under AppDebug, and
        // MobileAds must log initialize exactly once, not zero or two times.
        ConsentInformation.failUpdatesWith("offline")
        startUntilContinue()
        assertTrue(ShadowLog.getLogsForTag("AppDebug").any { it.msg.endsWith("error offline") })
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").count { it.msg == "initialize" })
    }

    @Test
    fun consentKeptFromAnEarlierStartLetsTheRequestReturnAndARecreatedScreenKeepsContinue() {
        val start = startUntilContinue()
        // runBlocking holds the main thread until a second consent request returns; recreate then
        // rebuilds the screen, which must reach Continue again within 5 000 ms.
        start.onActivity { runBlocking { SplashViewModel().requestConsentInfoUpdate(it) } }
        start.recreate()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun continueShowsALoadedOpenAppAdAndOpensTheListWhenItIsDismissed() {
        // The queued AppOpenAd is handed to the next app-open load, so Continue finds a loaded ad;
        // afterwards AdFetcherAdmob.openAppAd must be null and MainActivity still started.
        MobileAds.arrange(AppOpenAd())
        val next = continueAndTakeNext(startUntilContinue())
        assertNull(AdFetcherAdmob.openAppAd)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun theLoadingAnimationShowsUntilBothLoadsEnd() {
        // setup() runs create, start and resume on the test thread, without an ActivityScenario.
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val viewModel = SplashViewModel()
        viewModel.loadAds(activity)
        assertEquals(SplashState.LoadingAdsState, viewModel.uiState.value)
        // Ad load answers are posted to the main looper, so the state stays LoadingAdsState until
        // the looper is idled and the posted answers run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SplashState.AdsLoadedState, viewModel.uiState.value)
    }

    @Test
    fun backOnTheStartScreenStartsTheServicesAndFinishes() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Back must finish the start screen and still leave MobileAds' "initialize" log behind.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("MobileAds").any { it.msg == "initialize" })
    }
}
