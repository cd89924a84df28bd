/*
 * Tests WallpaperSettingsActivity through its Compose screen and the ClockWallpaperViewModel the
 * screen shares: skin, switch and effect choices, setting the live wallpaper, the rate dialog, and
 * the ways back to MainActivity. The checks read three outputs: the shared preferences file the
 * choices are stored in, the messages UnityPlayer logs under its tag, and the activities and
 * toasts Robolectric records. Most flows keep one order: launch, NEXT to the effects, SET AS
 * WALLPAPER with the chooser answered RESULT_OK, then the rate dialog. setUp clears the cached
 * interstitial and mounts external storage before any launch, and tearDown closes the scenario.
 */
package com.meltalio.clockwallpaperapps

import android.app.Activity
import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import clock.wallpaper.picker.ClockWallpaperViewModel
import clock.wallpaper.picker.WallpaperClockState
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.unity3d.player.UnityPlayer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class WallpaperSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The preferences file the screen writes its choices to; after a wallpaper is set, each value
     * also appears under the same key with a _live suffix.
     */
    private val prefs = app.getSharedPreferences("com.meltalio.coolclockwidget.v2.playerprefs", Context.MODE_MULTI_PROCESS)
    /**
     * A getter, so each read sees the current count of leaves to MainActivity; a missing key reads
     * as 0.
     */
    private val backCount get() = PreferenceManager.getDefaultSharedPreferences(app).getInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", 0)
    /**
     * tearDown closes this, so every test must call launch first, or tearDown throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scenario: ActivityScenario<WallpaperSettingsActivity>

    @Before
    fun setUp() {
        // The interstitial is static and shared across tests, so it is cleared here; an ad loaded
        // in one test would otherwise still be cached in the next.
        AdFetcherAdmob.interstitialAd = null
        // The tests write background.png under getExternalFilesDir, so storage is reported mounted
        // before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() = scenario.close()

    private fun launch() {
        scenario = ActivityScenario.launch(WallpaperSettingsActivity::class.java)
        compose.waitForIdle()
    }

    private fun viewModel(): ClockWallpaperViewModel {
        lateinit var viewModel: ClockWallpaperViewModel
        // With the activity as owner, the provider returns the instance the screen already uses,
        // so the state read here is the screen's own.
        scenario.onActivity { viewModel = ViewModelProvider(it, ClockWallpaperViewModel.factory)[ClockWallpaperViewModel::class.java] }
        return viewModel
    }

    private fun told() = ShadowLog.getLogsForTag(UnityPlayer.TAG).map { it.msg }

    /**
     * Comparing this count before and after a change shows whether that change reached the player.
     */
    private fun reloads() = told().count { it == "UnitySendMessage Clock Manager.WallpaperPreferencesChangedFromNative()" }

    private fun <T> onActivity(block: (WallpaperSettingsActivity) -> T): T {
        var result: T? = null
        // onActivity runs the block on the main thread and returns nothing, so the result is
        // carried out through the var; the cast lets T be nullable, as with Intent?.
        scenario.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /** Set as wallpaper, and the chooser answers RESULT_OK. */
    private fun setWallpaper() {
        click("NEXT")
        click("SET AS WALLPAPER")
        // Takes the chooser intent the screen started and answers it with RESULT_OK and no data,
        // as if the user had accepted it.
        onActivity { shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK, null) }
    }

    /**
     * Polls for up to 10 000 ms; any state other than WallpaperSetSuccess, or that state with
     * showRateDialog false, counts as not yet.
     */
    private fun waitForRateDialog() = compose.waitUntil(10_000) {
        (viewModel().stateFlow.value as? WallpaperClockState.WallpaperSetSuccess)?.showRateDialog == true
    }

    /**
     * Buttons are matched by click action, an empty content description and a dialog ancestor; the
     * tests use index 0 as the one that opens the store and index 1 as thumb down.
     */
    private fun rateButtons() = compose.onAllNodes(hasClickAction() and hasContentDescription("") and hasAnyAncestor(isDialog()))

    /** Runs the 100 ms delayed way out and gives the screen it opened. */
    private fun left(): Intent? {
        // Moves the main looper clock 100 ms ahead so the screen's delayed start of MainActivity
        // runs; the intent is then taken, or null if none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return onActivity { shadowOf(it).nextStartedActivity }
    }

    @Test
    fun theSettingsShowThePlayerAndSkinsAndStoreEachChoice() {
        launch()
        // Stored skin numbers are one above list indices: the first launch stores skin 1 while
        // list item 0 is selected, and clicking item 1 below stores 2.
        assertEquals(1, prefs.getInt("clock_type", 0))
        assertEquals(1, prefs.getInt("clock_skin", 0))
        // A parent means the player's view has been added to the screen's layout.
        onActivity { assertNotNull(it.player.parent) }
        val skins = (viewModel().stateFlow.value as WallpaperClockState.ShowingWallpaperClockTypes).clockSkinList
        assertEquals(15, skins.size)
        assertEquals(listOf(0), skins.indices.filter { skins[it].isSelected })

        compose.onAllNodesWithContentDescription("clock settings")[1].performClick()
        compose.waitForIdle()
        assertEquals(2, prefs.getInt("clock_skin", 0))
        assertTrue((viewModel().stateFlow.value as WallpaperClockState.ShowingWallpaperClockTypes).clockSkinList[1].isSelected)

        val switches = compose.onAllNodes(isToggleable())
        // The first switch turns date on (0 to 1); the second is enabled and its click sets
        // transparent_frame to 0; the third is disabled for this skin.
        switches[0].performClick()
        switches[1].assertIsEnabled().performClick()
        switches[2].assertIsNotEnabled()
        compose.waitForIdle()
        assertEquals(1, prefs.getInt("date", 0))
        assertEquals(0, prefs.getInt("transparent_frame", 1))

        click("NEXT")
        // NEXT tells the player SetMoveClockEnabled(false) and shows 5 effect items.
        assertTrue("UnitySendMessage Clock Manager.SetMoveClockEnabled(false)" in told())
        assertEquals(5, compose.onAllNodesWithContentDescription("clock settings").fetchSemanticsNodes().size)
        // The first effect stores bubbles_trail_effect as 1 and marks item 0 selected.
        compose.onAllNodesWithContentDescription("clock settings")[0].performClick()
        compose.waitForIdle()
        assertEquals(1, prefs.getInt("bubbles_trail_effect", 0))
        assertTrue((viewModel().stateFlow.value as WallpaperClockState.ShowingWallpaperClockEffects).clockEffectsList[0].isSelected)

        click("SET AS WALLPAPER")
        val chooser = onActivity { shadowOf(it).nextStartedActivityForResult }
        // The chooser goes out with request code 1 and ACTION_CHANGE_LIVE_WALLPAPER, and its extra
        // names ClockWallpaperService in this app.
        assertEquals(1, chooser.requestCode)
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.action)
        @Suppress("DEPRECATION")
        assertEquals(ComponentName(app, ClockWallpaperService::class.java), chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
    }

    @Test
    fun withNoChooserTheErrorMessageShows() {
        launch()
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so the chooser cannot open and the error_msg toast is expected
        // instead.
        shadowOf(app).checkActivities(true)
        click("NEXT")
        click("SET AS WALLPAPER")
        assertEquals(app.getString(com.meltalio.coolclockwidget.R.string.error_msg), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun preferenceChangesReachThePlayerOnlyWhileTheScreenIsInFront() {
        launch()
        val before = reloads()
        // While the screen is resumed, a change sends exactly one reload message; after the move
        // down to STARTED, a further change sends none, so the count stays at before + 1.
        viewModel().setShowDate(true)
        assertEquals(before + 1, reloads())
        scenario.moveToState(Lifecycle.State.STARTED)
        viewModel().setShowDate(false)
        assertEquals(before + 1, reloads())
    }

    @Test
    fun selectingASkinSetsItsTypeAndTheSwitchesItEnables() {
        launch()
        val viewModel = viewModel()
        val state = viewModel.stateFlow.value as WallpaperClockState.ShowingWallpaperClockTypes
        // Index 9 stores type 2 and skin 10 and enables both switches; index 14 stores type 3 and
        // skin 15 and disables both; index 15 leaves skin 15 stored and item 14 selected.
        viewModel.selectClockSkin(9)
        assertEquals(2 to 10, prefs.getInt("clock_type", 0) to prefs.getInt("clock_skin", 0))
        assertTrue(state.is24hSwitchEnabled.value && state.isBackgroundSwitchEnabled.value)
        viewModel.selectClockSkin(14)
        assertEquals(3 to 15, prefs.getInt("clock_type", 0) to prefs.getInt("clock_skin", 0))
        assertFalse(state.is24hSwitchEnabled.value || state.isBackgroundSwitchEnabled.value)
        viewModel.selectClockSkin(15)
        assertEquals(15, prefs.getInt("clock_skin", 0))
        assertTrue(state.clockSkinList[14].isSelected)
    }

    @Test
    fun aSetWallpaperIsCopiedToTheLiveSettingsAndTheRateDialogOpensTheStore() {
        // Non-live values are seeded before launch, so the set can be seen copying background.png,
        // fireworks_effect and clock_pos_x to their _live forms.
        File(app.getExternalFilesDir(null), "background.png").writeText("picture")
        prefs.edit().putInt("fireworks_effect", 1).putFloat("clock_pos_x", 0.5f).commit()
        launch()
        setWallpaper()
        assertEquals(app.getString(com.meltalio.coolclockwidget.R.string.toast_wallpaper_set), ShadowToast.getTextOfLatestToast())
        assertEquals("picture", File(app.getExternalFilesDir(null), "background_live.png").readText())
        assertEquals(1, prefs.getInt("fireworks_effect_live", 0))
        assertEquals(0.5f, prefs.getFloat("clock_pos_x_live", 0f))
        // Keys never written here still get _live copies, here with the value 1.
        assertEquals(1, prefs.getInt("transparent_frame_live", 0))
        assertEquals(1, prefs.getInt("clock_skin_live", 0))

        waitForRateDialog()
        compose.onNodeWithText("Do you like the app?").assertExists()
        rateButtons()[0].performClick()
        compose.waitForIdle()
        // Started intents are popped until the first ACTION_VIEW; if the queue empties first, the
        // sequence ends and first throws NoSuchElementException.
        val store = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertTrue(store.data.toString().endsWith("details?id=${app.packageName}"))
        assertTrue(prefs.getBoolean("app_rated", false))
        assertEquals(0, compose.onAllNodesWithText("Do you like the app?").fetchSemanticsNodes().size)

    }

    @Test
    fun thumbDownLeavesToTheListAndEverySecondLeaveShowsAnInterstitial() {
        File(app.getExternalFilesDir(null), "background.png").writeText("picture")
        // The queued interstitial goes to the first interstitial load, and idling the looper lets
        // that load finish, so the ad is cached before the wallpaper is set.
        MobileAds.arrange(InterstitialAd())
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(AdFetcherAdmob.interstitialAd)
        setWallpaper()
        waitForRateDialog()
        rateButtons()[1].performClick()
        compose.waitForIdle()
        assertTrue(prefs.getBoolean("app_rated", false))
        // The first leave brings the count to 1 while the interstitial is still cached;
        // MainActivity must open with the filter flag false and FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(1, backCount)
        assertNotNull(AdFetcherAdmob.interstitialAd)
        val main = left()!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertFalse(main.getBooleanExtra("main_activity_extra_show_filter_key", true))
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        // A new scenario for the second leave: back after a set brings the count to 2, and by then
        // the cached interstitial is gone.
        scenario.close()
        launch()
        setWallpaper()
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, backCount)
        assertNull(AdFetcherAdmob.interstitialAd)
        assertEquals(MainActivity::class.java.name, left()?.component?.className)
    }

    @Test
    fun notNowLeavesWithoutRatingAndTheDialogDoesNotComeAgain() {
        File(app.getExternalFilesDir(null), "background.png").writeText("picture")
        launch()
        setWallpaper()
        waitForRateDialog()
        // Not now leaves without setting app_rated; after a relaunch and another set, 3 000 ms of
        // Compose clock time still bring no dialog.
        click("Not now")
        assertFalse(prefs.getBoolean("app_rated", false))
        assertEquals(MainActivity::class.java.name, left()?.component?.className)


        scenario.close()
        launch()
        setWallpaper()
        compose.mainClock.advanceTimeBy(3_000)
        compose.waitForIdle()
        assertFalse((viewModel().stateFlow.value as WallpaperClockState.WallpaperSetSuccess).showRateDialog)
        assertEquals(0, compose.onAllNodesWithText("Do you like the app?").fetchSemanticsNodes().size)
    }

    @Test
    fun backFromTheSkinsLeavesForTheFilterAndFromTheEffectsReturnsToTheSkins() {
        launch()
        click("NEXT")
        // The first back goes from the effects to the skins and sends SetMoveClockEnabled(true);
        // the second leaves for MainActivity with the filter flag true and finishes this screen.
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertTrue(viewModel().stateFlow.value is WallpaperClockState.ShowingWallpaperClockTypes)
        assertTrue("UnitySendMessage Clock Manager.SetMoveClockEnabled(true)" in told())

        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        val main = left()!!
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertTrue(main.getBooleanExtra("main_activity_extra_show_filter_key", false))
        assertTrue(onActivity { it.isFinishing })
    }
}
