/*
 * Runs the launch path once on a 411x891 dp screen with native graphics, so drawing the window
 * gives real pixels. The launcher intent comes from the package manager, and the next screen is
 * launched from the intent that Continue started, as Robolectric recorded it. show runs only after
 * the screen has settled, so the texts and the picture match.
 */
package run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as the launcher does, runs the start flow to Continue and on to the wallpaper
 * list, printing the texts each screen shows and saving it as target/screens/NAME.png (README: start the app).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class LaunchApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launch() {
        // The !! fails the test at once if the package manager finds no launch intent for that
        // package.
        val launcher = ApplicationProvider.getApplicationContext<android.content.Context>().packageManager
            .getLaunchIntentForPackage("com.meltalio.coolclockwidget")!!
        val start = ActivityScenario.launch<Activity>(launcher)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        show("start", start)
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        lateinit var next: Intent
        // next is a non-null Intent, so if Continue started nothing, this assignment fails before
        // MainActivity is launched.
        start.onActivity { next = shadowOf(it).nextStartedActivity }
        val main = ActivityScenario.launch<Activity>(next)
        compose.waitForIdle()
        show("main", main)
    }

    private fun show(name: String, scenario: ActivityScenario<Activity>) {
        // useUnmergedTree counts each Text node on its own; nodes whose right edge is at or left
        // of 0 lie outside the window and are dropped before the text lists are flattened.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().filter { it.boundsInWindow.right > 0 }.flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("$name screen shows: ${texts.joinToString(" | ")}")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // Sized to the decor view's laid-out width and height; a zero size would make
            // createBitmap throw IllegalArgumentException.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory of the test run, and mkdirs creates
            // target/screens if it is missing.
            val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
            // PNG is lossless, so the quality of 100 has no effect; use closes the stream even if
            // compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("$name screen saved as ${file.path} (${activity.javaClass.simpleName})")
        }
    }
}
