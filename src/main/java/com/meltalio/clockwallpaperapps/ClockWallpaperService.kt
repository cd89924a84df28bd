/*
 * Runs a live wallpaper whose rendering is done by one UnityPlayer owned by the service and shared
 * by every engine it creates, preview and live alike. The player is built in the service's
 * onCreate and quit in its onDestroy, so engine callbacks depend on that creation having happened
 * first. Each engine hands its surface and touch events to the shared player and tells Unity to
 * reload preferences when it becomes visible. A service-wide visible counter lets any engine
 * resume the player, while only the last engine to hide pauses it. Configuration and memory
 * callbacks on the service are passed straight to the player.
 */
package com.meltalio.clockwallpaperapps

import android.app.WallpaperColors
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.WindowInsets
import com.unity3d.player.UnityPlayer
import kotlin.math.max

class ClockWallpaperService : WallpaperService() {
    inner class Engine : WallpaperService.Engine() {
        /**
         * Captured once from isPreview in onCreate and used later to pick the suffix sent with the
         * preferences message.
         */
        private var previewMode = false
        /**
         * Kept from surface creation and change so the shared player can be pointed back at this
         * engine's surface whenever it becomes visible.
         */
        private var surfaceHolder: SurfaceHolder? = null

        override fun onApplyWindowInsets(insets: WindowInsets) {
            super.onApplyWindowInsets(insets)
        }

        /**
         * Reports black for all three colours regardless of what is drawn.
         */
        override fun onComputeColors(): WallpaperColors {
            val colorBlack = Color.valueOf(Color.BLACK)
            return WallpaperColors(colorBlack, colorBlack, colorBlack)
        }

        override fun onCreate(holder: SurfaceHolder) {
            log("onCreate: Engine created! $this")
            log("onCreate: is in preview mode ?: $isPreview")
            super.onCreate(holder)
            previewMode = isPreview
            setTouchEventsEnabled(true)
            setOffsetNotificationsEnabled(false)
            UnityPlayer.UnitySendMessage("Clock Manager", "SetMoveClockEnabled", "false")
        }

        override fun onDestroy() {
            log("Destroy Engine ->$this")
            super.onDestroy()
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            log("SurfaceChanged, width: $width, height: $height")
            super.onSurfaceChanged(holder, format, width, height)
            this.surfaceHolder = holder
            // Every size change hands the surface to display 0 of the shared player.
            unityPlayer!!.displayChanged(0, this.surfaceHolder!!.surface)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            Log.d(TAG, "SurfaceCreated")
            super.onSurfaceCreated(holder)
            this.surfaceHolder = holder
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            log("SurfaceDestroyed")
            super.onSurfaceDestroyed(holder)
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            unityPlayer!!.injectEvent(event)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            log("VisibilityChanged, isPreview: $previewMode, visible: $visible")
            super.onVisibilityChanged(visible)
            if (visible) {
                val prefsName = this@ClockWallpaperService.packageName + ".v2.playerprefs"
                // MODE_MULTI_PROCESS makes the preferences reload changes written by another process
                this@ClockWallpaperService.getSharedPreferences(
                    prefsName,
                    Context.MODE_MULTI_PROCESS
                )
                // The message differs only by suffix: empty for a preview engine, "_live"
                // otherwise.
                if (previewMode) {
                    UnityPlayer.UnitySendMessage(
                        "Clock Manager",
                        "WallpaperPreferencesChangedFromNative",
                        ""
                    )
                } else {
                    UnityPlayer.UnitySendMessage(
                        "Clock Manager",
                        "WallpaperPreferencesChangedFromNative",
                        "_live"
                    )
                }
                // The counter belongs to the service, not the engine, so it tallies visible
                // engines across all of them; with preview and live both visible it is 2.
                visibleCount++
                val surfaceHolder = surfaceHolder
                if (surfaceHolder != null) {
                    unityPlayer!!.displayChanged(0, surfaceHolder.surface)
                }
                unityPlayer!!.windowFocusChanged(true)
                unityPlayer!!.resume()
                return
            }
            visibleCount--
            visibleCount = max(visibleCount, 0)
            // Only when no engine is left visible is the surface detached, focus dropped and the
            // player paused; with the count going 2 to 1 it keeps running.
            if (visibleCount == 0) {
                unityPlayer!!.displayChanged(0, null)
                unityPlayer!!.windowFocusChanged(false)
                unityPlayer!!.pause()
            }
        }
    }

    /**
     * Every forced access below throws if onCreate has not yet created the player.
     */
    var unityPlayer: UnityPlayer? = null
        private set
    var visibleCount = 0
    private val TAG = "ClockWallpaperService"

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer!!.configurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        log("Service created!!!!!")
        unityPlayer = UnityPlayer(applicationContext)
    }

    override fun onCreateEngine(): WallpaperService.Engine {
        log("onCreateEngine: Called!")
        return Engine()
    }

    override fun onDestroy() {
        log("Service destroyed!!!!!")
        unityPlayer!!.quit()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        unityPlayer!!.lowMemory()
    }

    public override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only the critical running level forwards a low-memory signal to the player.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer!!.lowMemory()
        }
    }

    fun log(s: String?) {
        // A null message throws here rather than logging.
        Log.d(TAG, s!!)
    }
}
