/*
 * Counts native load failures for one batch of two and completes the deferred. Two failures
 * complete it with false. One failure plus one stored ad reaches 2 and completes it with true. A
 * second complete call has no effect.
 */
package com.meltalio.clockwallpaperapps

import android.util.Log
import com.meltalio.clockwallpaperapps.AdFetcherAdmob.LOG_TAG
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdFailureListener(private val failureCount: Ref.IntRef, private val loadedDeferred: CompletableDeferred<Boolean>) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        val errorMsg = adError.message

        val cause = adError.cause

        val code = adError.code

        Log.e(LOG_TAG, "Native ad failed to load. Reason is: $errorMsg|||cause:$cause|||code:$code")

        failureCount.element += 1

        if (failureCount.element >= 2) loadedDeferred.complete(false)

        if (failureCount.element + AdFetcherAdmob.nativeAds.size >= 2) {
            loadedDeferred.complete(true)
        }
    }
}
