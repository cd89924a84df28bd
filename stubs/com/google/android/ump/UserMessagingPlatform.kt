// Stand-in for Google's consent SDK (UMP), which can't be had here. It answers as a consent service
// that needs no form: an update succeeds, later on the main thread, and leaves the status
// NOT_REQUIRED (kept in the app's preferences, as consent outlives a launch); a test's own call to
// ConsentInformation.failUpdatesWith makes updates fail instead.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation(context.applicationContext)

    /** No form is ever required, so the listener runs at once without an error. */
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
}

fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError)
}

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var tagForUnderAgeOfConsent = false

        fun setTagForUnderAgeOfConsent(value: Boolean) = apply { tagForUnderAgeOfConsent = value }

        fun build() = ConsentRequestParameters(tagForUnderAgeOfConsent)
    }
}

class ConsentInformation internal constructor(context: Context) {
    private val preferences = context.getSharedPreferences("consent_information", Context.MODE_PRIVATE)

    val consentStatus: Int
        get() = preferences.getInt(STATUS_KEY, ConsentStatus.UNKNOWN)

    fun canRequestAds() =
        consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED

    fun requestConsentInfoUpdate(
        activity: Activity,
        parameters: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            val failure = updateFailure
            if (failure != null) {
                onFailure.onConsentInfoUpdateFailure(FormError(1, failure))
            } else {
                // Every update here sets NOT_REQUIRED; the real service decides the status from
                // where the user is.
                preferences.edit().putInt(STATUS_KEY, ConsentStatus.NOT_REQUIRED).apply()
                onSuccess.onConsentInfoUpdateSuccess()
            }
        }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    companion object {
        private const val STATUS_KEY = "consent_status"
        private var updateFailure: String? = null

        /** A test's own call: later updates fail with this message, or succeed again with null. */
        fun failUpdatesWith(message: String?) {
            updateFailure = message
        }
    }
}
