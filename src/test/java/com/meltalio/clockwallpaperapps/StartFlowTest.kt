package com.meltalio.clockwallpaperapps

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class StartFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startScreenContinuesToTheWallpaperList() {
        val start = ActivityScenario.launch(StartActivity::class.java)
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Continue").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()

        lateinit var next: android.content.Intent
        start.onActivity { next = shadowOf(it).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component?.className)

        ActivityScenario.launch<MainActivity>(next)
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("wallpaper").fetchSemanticsNodes().isNotEmpty() }
    }
}
