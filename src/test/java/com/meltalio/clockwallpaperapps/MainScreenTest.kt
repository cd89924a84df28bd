/*
 * Runs MainActivity under Robolectric and checks the wallpaper list, the drawer and its links, the
 * filter screen's hue and saturation sliders, the add-photo permission and picking flow, and
 * saving. Helpers reach the activity's view model through the same factory, read pixels from the
 * filtered bitmap held in the filter state, and store a selection before launch. Tests then act
 * through compose semantics and check preferences, toasts, dialogs and started intents.
 */
package com.meltalio.clockwallpaperapps

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import clock.wallpaper.picker.MainViewModel
import clock.wallpaper.picker.MainViewState
import com.meltalio.coolclockwidget.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The preferences file that holds the selected wallpaper as JSON under selected_wallpaper_key.
     */
    private val prefs get() = app.getSharedPreferences("com.meltalio.coolclockwidget.v2.playerprefs", Context.MODE_MULTI_PROCESS)

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @After
    fun closeScenarios() = scenarios.forEach { it.close() }

    /**
     * Every launched scenario is kept so closeScenarios can close it. Waiting for idle lets the
     * first composition finish before the test acts.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(intent).also { scenarios += it; compose.waitForIdle() }

    private fun ActivityScenario<MainActivity>.viewModel(): MainViewModel {
        lateinit var viewModel: MainViewModel
        // The provider returns the view model the activity already holds, so tests see the same
        // state the screen uses.
        onActivity { viewModel = ViewModelProvider(it, MainViewModel.factory)[MainViewModel::class.java] }
        return viewModel
    }

    /**
     * Throws a ClassCastException unless the screen is in the filter state.
     */
    private fun ActivityScenario<MainActivity>.filter() = viewModel().state.value as MainViewState.ShowingFilterBackground

    private fun ActivityScenario<MainActivity>.nextStarted(): Intent? {
        var next: Intent? = null
        // Robolectric removes the intent it returns, so each call sees only the starts made since
        // the previous call, and null once none are left.
        onActivity { next = shadowOf(it).nextStartedActivity }
        return next
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun ActivityScenario<MainActivity>.shows(text: String): Boolean {
        var found = false
        // True when any TextView in the window contains the text as a substring.
        onActivity { found = texts(it.window.decorView).any { shown -> text in shown } }
        return found
    }

    /**
     * Samples the centre pixel; a null bitmap fails the test here.
     */
    private fun pixel(bitmap: Bitmap?) = bitmap!!.getPixel(bitmap.width / 2, bitmap.height / 2)

    private fun slide(index: Int, value: Float) {
        // Sliders are found by their range info and indexed in tree order. The tests use 0 for hue
        // and 1 for saturation.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo))[index]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
        compose.waitForIdle()
    }

    private fun clickAddPhoto(scenario: ActivityScenario<MainActivity>) {
        // The add-photo item is last in the list, so the list is scrolled to the last index before
        // the search.
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToIndex(scenario.viewModel().items.lastIndex)
        // The add-photo control is taken to be the first clickable node that has neither a content
        // description nor text.
        compose.onAllNodes(
            hasClickAction() and SemanticsMatcher("no words") {
                SemanticsProperties.ContentDescription !in it.config && SemanticsProperties.Text !in it.config
            }
        ).onFirst().performClick()
        compose.waitForIdle()
    }

    private fun withSelection(json: String) = Intent(app, MainActivity::class.java).also {
        // commit writes synchronously, so the selection is stored before the activity reads it on
        // launch. The extra opens the filter screen directly.
        prefs.edit().putString("selected_wallpaper_key", json).commit()
        it.putExtra("main_activity_extra_show_filter_key", true)
    }

    @Test
    fun theListShowsTheWallpapersAndAddPhotoAndTheTopBarButtonTogglesTheDrawer() {
        val scenario = launch()
        val items = scenario.viewModel().items
        // Five wallpapers, with the add-photo item last.
        assertEquals(5, items.count { it is Wallpaper })
        assertTrue(items.last() is AddMore)
        compose.onAllNodesWithContentDescription("wallpaper").onFirst().assertIsDisplayed()

        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Permissions").assertIsDisplayed()
        // The open drawer lies over the button, so it is pressed as accessibility does.
        compose.onNodeWithContentDescription("Menu").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
        assertFalse(compose.onNodeWithText("Permissions").isDisplayed())
    }

    @Test
    fun backClosesAnOpenDrawerAndOnTheListLeavesTheApp() {
        // The counter is set to a nonzero value so that its reset to 0 on leaving can be seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", 3).commit()
        val scenario = launch()
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.waitForIdle()
        // With the drawer open, back only closes the drawer, and the activity stays.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertFalse(compose.onNodeWithText("Permissions").isDisplayed())
        scenario.onActivity { assertFalse(it.isFinishing) }

        scenario.onActivity {
            // Back on the list finishes the activity and resets the stored counter.
            it.onBackPressedDispatcher.onBackPressed()
            assertTrue(it.isFinishing)
        }
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("NO_OF_GET_BACK_TO_MAIN_ACTIVITY", -1))
    }

    @Test
    fun drawerSectionsExpandAndCollapseAndItsLinksOpen() {
        val scenario = launch()
        compose.onNodeWithContentDescription("Menu").performClick()
        val sections = mapOf(
            "How to set the wallpaper" to app.getString(R.string.how_to_set_wallpaper),
            "Permissions" to app.getString(R.string.permission_network_access_title),
            "Legal notice" to app.getString(R.string.wallpaper_licence_1)
        )
        // The first click on each section shows its content row, and the second click hides it
        // again.
        for ((title, row) in sections) {
            compose.onNodeWithText(title).performClick()
            compose.waitForIdle()
            assertTrue(title, scenario.shows(row))
            compose.onNodeWithText(title).performClick()
            compose.waitForIdle()
            assertFalse(title, scenario.shows(row))
        }

        compose.onNodeWithText("Privacy policy").performClick()
        // nextStarted consumes each intent, so every link click is checked only against the next
        // start.
        assertEquals(Intent.ACTION_VIEW, scenario.nextStarted()?.action)
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("More apps").performClick()
        assertTrue(scenario.nextStarted()?.data.toString().contains("store/apps/developer"))
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Share").performClick()
        val chooser = scenario.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser wraps an intent whose text is the store link for this package.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aTappedWallpaperIsSavedAndItsSlidersRecolourIt() {
        val scenario = launch()
        compose.onAllNodesWithContentDescription("wallpaper").onFirst().performClick()
        compose.waitForIdle()
        // Tapping the first wallpaper stores its resource id in the selection JSON and opens the
        // filter.
        assertTrue(prefs.getString("selected_wallpaper_key", "")!!.contains("\"resourceID\":${R.drawable.wallpaper_1}"))
        val original = pixel(scenario.filter().bitmapWithEffect)
        // The unfiltered centre pixel of the first wallpaper is pinned to this colour and used as
        // the baseline.
        assertEquals(Color.rgb(0x1e, 0x88, 0xe5), original)

        slide(0, 180f)
        // The filtered bitmap may update after idle, so the test polls for up to 5 seconds for a
        // change.
        compose.waitUntil(5_000) { pixel(scenario.filter().bitmapWithEffect) != original }
        val turned = pixel(scenario.filter().bitmapWithEffect)
        // Turning hue to 180 leaves more red than blue in the pixel.
        assertTrue(Color.red(turned) > Color.blue(turned))
        slide(1, 0f)
        compose.waitUntil(5_000) { pixel(scenario.filter().bitmapWithEffect) != turned }
        val gray = pixel(scenario.filter().bitmapWithEffect)
        // Saturation 0 gives equal red, green and blue.
        assertEquals(Color.red(gray), Color.green(gray))
        assertEquals(Color.green(gray), Color.blue(gray))

        compose.onNodeWithText("Reset Filter").performClick()
        compose.waitForIdle()
        // Reset restores the original pixel and sets hue to 0 and saturation to 100.
        assertEquals(original, pixel(scenario.filter().bitmapWithEffect))
        assertEquals(0f, scenario.filter().hueState.value)
        assertEquals(100f, scenario.filter().saturationState.value)

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        // Back from the filter returns the view model to Initial.
        assertEquals(MainViewState.Initial, scenario.viewModel().state.value)
    }

    @Test
    fun aGrayscaleSelectionReopensWithItsSlidersAndResetDisabled() {
        val scenario = launch(withSelection("{\"resourceID\":${R.drawable.wallpaper_4}}"))
        // The stored wallpaper_4 selection reopens as grayscale, which disables both sliders and
        // reset but not Save.
        assertTrue(scenario.filter().isBitmapGrayscale)
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).apply {
            get(0).assertIsNotEnabled()
            get(1).assertIsNotEnabled()
        }
        compose.onNodeWithText("Reset Filter").assertIsNotEnabled()
        compose.onNodeWithText("Save").assertIsEnabled()
    }

    @Test
    fun addPhotoAsksForTheMediaPermissionThenOpensThePickedPicture() {
        val scenario = launch()
        val packageManager = shadowOf(app.packageManager)
        clickAddPhoto(scenario)
        // The first click asks for READ_MEDIA_IMAGES alone.
        scenario.onActivity { assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }
        // A denial (-1) with no rationale to show gives the never-ask-again toast. With a
        // rationale due, the next denial gives the denied toast.
        scenario.onActivity { it.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(-1)) }
        assertEquals(app.getString(R.string.permission_storage_never_ask_again), ShadowToast.getTextOfLatestToast())

        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true)
        scenario.onActivity { it.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(-1)) }
        assertEquals(app.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast())

        clickAddPhoto(scenario)
        // While a rationale is due, clicking add photo shows a dialog first, and Not now gives the
        // denied toast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogButtonNotNow).performClick()
        assertEquals(app.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast())
        clickAddPhoto(scenario)
        val rationale = ShadowDialog.getLatestDialog()
        // Ok closes the dialog and requests the permission with request code 1.
        rationale.findViewById<View>(R.id.dialogButtonOk).performClick()
        assertFalse(rationale.isShowing)
        scenario.onActivity { assertEquals(1, shadowOf(it).lastRequestedPermission.requestCode) }

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A 4×4 red PNG, so any sampled pixel is red.
        val picked = File(app.filesDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        pick(scenario, Uri.fromFile(picked))
        // The picked picture is copied into the cache as tmpImage, and the selection records that
        // copy as not gray.
        assertTrue(File(app.cacheDir, "tmpImage").exists())
        assertFalse(scenario.filter().isBitmapGrayscale)
        assertEquals(Color.RED, pixel(scenario.filter().bitmapWithEffect))
        val selection = prefs.getString("selected_wallpaper_key", "")!!
        assertTrue(selection.contains("tmpImage") && selection.contains("\"isGray\":false"))

        // A second launch with only the extra reads the stored selection and shows the same red
        // picture; use closes it afterwards.
        launch(Intent(app, MainActivity::class.java).putExtra("main_activity_extra_show_filter_key", true)).use {
            assertEquals(Color.RED, pixel(it.filter().bitmapWithEffect))
        }

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // A file that is not a picture gives the error toast.
        pick(scenario, Uri.fromFile(File(app.filesDir, "notes.txt").apply { writeText("no picture") }))
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast())
    }

    private fun pick(scenario: ActivityScenario<MainActivity>, uri: Uri) {
        clickAddPhoto(scenario)
        scenario.onActivity {
            // With the permission granted, add photo starts the picker for a result, which is
            // answered with RESULT_OK and the given uri.
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        compose.waitForIdle()
    }

    @Test
    fun saveWritesTheFilteredPictureAndOpensTheClockSettings() {
        val scenario = launch(withSelection("{\"resourceID\":${R.drawable.wallpaper_2}}"))
        slide(1, 0f)
        // The test waits until saturation 0 has moved the centre pixel away from its pinned
        // starting colour.
        compose.waitUntil(5_000) { pixel(scenario.filter().bitmapWithEffect) != Color.rgb(0x43, 0xa0, 0x47) }
        compose.onNodeWithText("Save").performClick()
        val saved = File(app.getExternalFilesDir(null), "background.png")
        // Saving runs asynchronously, so the test waits for the Saved state before reading the
        // file.
        compose.waitUntil(5_000) { scenario.viewModel().state.value == MainViewState.Saved }
        compose.waitForIdle()
        val written = android.graphics.BitmapFactory.decodeFile(saved.path)
        // The written file keeps the desaturated look: red equals blue at its centre.
        assertEquals(Color.red(pixel(written)), Color.blue(pixel(written)))
        assertEquals(WallpaperSettingsActivity::class.java.name, scenario.nextStarted()?.component?.className)
        // Changing errorMessage forces a recomposition while the state is still Saved, and no
        // second settings activity may start.
        scenario.viewModel().state.value.errorMessage.value = "recompose while saved"
        compose.waitForIdle()
        assertNull(scenario.nextStarted())
    }
}
