/*
 * Drives the wallpaper service and its engines under Robolectric. Through the messages the Unity
 * player logs under its tag, it checks which player calls each engine and service callback makes,
 * and in what order. All engines share the service's single player, and the service counts visible
 * engines so that the player pauses only when the last one hides.
 */
package com.meltalio.clockwallpaperapps

import android.graphics.Color
import android.graphics.PixelFormat
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import run.ShowWallpaperEngine.Companion.attachedEngine

@RunWith(AndroidJUnit4::class)
class ClockWallpaperServiceTest {
    private val controller = Robolectric.buildService(ClockWallpaperService::class.java).create()
    private val service = controller.get()

    /**
     * Reads and then clears the log, so each check sees only the calls made since the previous
     * one.
     */
    private fun told(): List<String> = ShadowLog.getLogsForTag(UnityPlayer.TAG).map { it.msg }.also { ShadowLog.clear() }

    private fun shown(preview: Boolean): WallpaperService.Engine = attachedEngine(service, preview).apply {
        onCreate(surfaceHolder)
        onSurfaceCreated(surfaceHolder)
        onVisibilityChanged(true)
    }

    @Test
    fun anEngineDrivesTheSharedPlayer() {
        assertNotNull(service.unityPlayer)
        val engine = attachedEngine(service, preview = false)
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        engine.onSurfaceChanged(engine.surfaceHolder, PixelFormat.RGBX_8888, 1080, 1920)
        // A size change turns clock moving off and reports displayChanged for display 0 as shown.
        assertEquals(listOf("UnitySendMessage Clock Manager.SetMoveClockEnabled(false)", "displayChanged 0 true"), told())

        engine.onVisibilityChanged(true)
        // A live engine sends the "_live" suffix on becoming visible, then gains focus and resumes
        // the player.
        assertEquals(
            listOf("UnitySendMessage Clock Manager.WallpaperPreferencesChangedFromNative(_live)", "displayChanged 0 true", "windowFocusChanged true", "resume"),
            told()
        )
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        service.onLowMemory()
        // Trim level 15 is passed on as lowMemory, while level 10 is not.
        service.onTrimMemory(15)
        service.onTrimMemory(10)
        assertEquals(listOf("injectEvent ACTION_DOWN", "lowMemory", "lowMemory"), told())
        assertEquals(Color.valueOf(Color.BLACK), engine.onComputeColors()!!.primaryColor)

        controller.destroy()
        assertEquals(listOf("quit"), told())
    }

    @Test
    fun thePlayerPausesOnlyWhenTheLastVisibleEngineHides() {
        val preview = shown(preview = true)
        // A preview engine sends the same message with an empty suffix.
        assertEquals("UnitySendMessage Clock Manager.WallpaperPreferencesChangedFromNative()", told()[1])
        val live = shown(preview = false)
        told()
        assertEquals(2, service.visibleCount)

        preview.onVisibilityChanged(false)
        // The live engine is still visible, so hiding the preview makes no player calls.
        assertEquals(emptyList<String>(), told())
        live.onVisibilityChanged(false)
        assertEquals(listOf("displayChanged 0 false", "windowFocusChanged false", "pause"), told())
        // Hiding an engine that is already hidden keeps the count at 0.
        live.onVisibilityChanged(false)
        assertEquals(0, service.visibleCount)
    }
}
