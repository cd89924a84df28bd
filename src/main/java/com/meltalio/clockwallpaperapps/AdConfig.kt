package com.meltalio.clockwallpaperapps

/**
 * Names the network the app takes its ads from: AdMob while admobEnabled holds, else Yandex.
 */
object AdConfig {
    /**
     * Because this is a var, it can change at runtime, and isAdmobEnabled reads it on each call.
     */
    var admobEnabled = true

    fun isAdmobEnabled() = admobEnabled
}
