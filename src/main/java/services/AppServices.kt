package services

import android.content.Context
import com.google.android.gms.ads.MobileAds

/**
 * The services the app needs beyond its screens.
 */
object AppServices {
    /** Starts the ads SDK, so later screens can load ads. */
    fun initialize(context: Context) {
        // Only the Google SDK is started here; it must run before a screen loads an ad.
        MobileAds.initialize(context)
    }
}
