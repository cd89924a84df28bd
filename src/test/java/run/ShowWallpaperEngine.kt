package run

import android.graphics.PixelFormat
import android.service.wallpaper.WallpaperService
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.meltalio.clockwallpaperapps.ClockWallpaperService
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

/**
 * Starts ClockWallpaperService, creates a live engine and shows it, calling the engine in the
 * system's order, and prints what the player was told (README: run the live wallpaper).
 */
@RunWith(AndroidJUnit4::class)
class ShowWallpaperEngine {
    @Test
    fun showEngine() {
        val service = Robolectric.buildService(ClockWallpaperService::class.java).create().get()
        // Not a preview, so the engine runs as the live wallpaper rather than in the picker.
        val engine = attachedEngine(service, preview = false)
        val holder = engine.surfaceHolder
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        // A 1080 × 1920 portrait surface; RGBX_8888 has no alpha channel.
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920)
        engine.onVisibilityChanged(true)
        // The UnityPlayer stub logs each call under its tag, and ShadowLog hands those lines back.
        ShadowLog.getLogsForTag(UnityPlayer.TAG).forEach { println("player was told: ${it.msg}") }
    }

    companion object {
        /**
         * Robolectric can't attach an engine through the service's binder on SDK 35 (its
         * WallpaperManager shadow needs a later SDK), so the engine gets the system's engine
         * wrapper, made without its constructor, which answers isPreview.
         */
        fun attachedEngine(service: WallpaperService, preview: Boolean): WallpaperService.Engine {
            val engine = service.onCreateEngine()
            val wrapperClass = Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper")
            // With no constructor run, every field of the wrapper but the one set next stays null,
            // false or zero.
            val unsafe = ReflectionHelpers.getStaticField<Any>(Class.forName("sun.misc.Unsafe"), "theUnsafe")
            val wrapper = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, wrapperClass)
            ReflectionHelpers.setField(wrapper, "mIsPreview", preview)
            // The engine's isPreview reads mIsPreview through this field.
            ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper)
            return engine
        }
    }
}
