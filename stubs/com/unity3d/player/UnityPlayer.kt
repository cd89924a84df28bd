// Stand-in for the Unity engine's player, which can't be had here. A plain FrameLayout (its view is
// itself) that draws nothing and logs every call the app makes, so the app runs and a test can read
// what the player was told.
package com.unity3d.player

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.FrameLayout

open class UnityPlayer @JvmOverloads constructor(
    context: Context,
    private val lifecycleEvents: IUnityPlayerLifecycleEvents? = null
) : FrameLayout(context) {

    val view: View
        get() = this

    fun displayChanged(index: Int, surface: Surface?) = told("displayChanged $index ${surface != null}")

    fun injectEvent(event: MotionEvent): Boolean {
        told("injectEvent ${MotionEvent.actionToString(event.action)}")
        return true
    }

    fun windowFocusChanged(hasFocus: Boolean) = told("windowFocusChanged $hasFocus")

    fun resume() = told("resume")

    fun pause() = told("pause")

    fun lowMemory() = told("lowMemory")

    fun configurationChanged(configuration: Configuration) = told("configurationChanged")

    fun newIntent(intent: Intent) = told("newIntent")

    fun destroy() = told("destroy")

    fun quit() {
        told("quit")
        lifecycleEvents?.onUnityPlayerQuitted()
    }

    private fun told(call: String) {
        Log.d(TAG, call)
    }

    companion object {
        const val TAG = "UnityPlayer"

        /**
         * Only logged here; in Unity the named GameObject's method is called with the argument.
         */
        @JvmStatic
        fun UnitySendMessage(gameObject: String, method: String, argument: String) {
            Log.d(TAG, "UnitySendMessage $gameObject.$method($argument)")
        }
    }
}
