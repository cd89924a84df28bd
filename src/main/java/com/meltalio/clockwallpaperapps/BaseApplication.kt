/*
 * Stores the application instance in a companion field during onCreate, so its static helpers can
 * start the app services and reset the interstitial back count without being handed a context.
 */
package com.meltalio.clockwallpaperapps

import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import app.interstitial.InterstitialHelper
import base.ApplicationBase
import services.AppServices

class BaseApplication : ApplicationBase() {

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        mContext = this
        Log.d("AppDebug", "onCreate: Application is created")
    }

    companion object {
        private lateinit var mContext: BaseApplication

        /**
         * Callable only after onCreate has run, since reading the lateinit field before then
         * throws.
         */
        fun initServices() {
            AppServices.initialize(mContext)
        }

        /** Leaving the app starts the interstitial count afresh for the next visit. */
        fun onAppExit() {
            InterstitialHelper.resetBackCount(mContext)
        }
    }
}
