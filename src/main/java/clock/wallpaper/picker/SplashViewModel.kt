/*
 * Runs the splash screen's consent and ad start-up and publishes its progress as a SplashState
 * flow. requestConsentInfoUpdate sets RequestingConsentState and waits up to 3 seconds for a
 * consent update. After a success, a failure or the timeout, handleConsentInfo calls
 * initializeAds. The adsInitialized flag lets only the first call through, which then loads native
 * and open-app ads in parallel and sets AdsLoadedState. onContinueButtonClick shows the open-app
 * ad, and its close callback opens MainActivity and finishes the splash activity.
 */
package clock.wallpaper.picker

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.meltalio.clockwallpaperapps.AdFetcher
import com.meltalio.clockwallpaperapps.MainActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class SplashViewModel : ViewModel() {

    /**
     * Starts at InitialState, and updateUiState is its only writer.
     */
    private val uiStateFlow = MutableStateFlow<SplashState>(SplashState.InitialState)
    val uiState: StateFlow<SplashState> = uiStateFlow.asStateFlow()

    /**
     * Set to true by the first initializeAds call, so every later call returns early.
     */
    private var adsInitialized = AtomicBoolean(false)

    // Source of truth: a central UI state.
    fun updateUiState(newState: SplashState) {
        // StateFlow ignores a value equal to the current one, so setting the same state object
        // twice emits once.
        uiStateFlow.value = newState
        Log.d("AppDebug", "updateUiState: new Start State is $newState")
    }


    /**
     * Requests a consent information update and loads the consent form if it
     * needs to be shown. Gives up waiting after a timeout and continues with ads.
     */
    suspend fun requestConsentInfoUpdate(
        activity: Activity,
    ) {
        updateUiState(SplashState.RequestingConsentState)
        val consentInformation = createConsentInformation(activity)

        try {
            // If no listener resumes within 3000 ms, the wait is abandoned and the timeout catch
            // below starts ads anyway.
            withTimeout(3000L) {
                suspendCancellableCoroutine<Unit> { cont ->
                    if (consentInformation.canRequestAds()) {
                        Log.d(
                            "AppDebug",
                            "requestConsentInfoUpdate: Consent is obtained in previous session and I can request ads. Will cancel coroutine."
                        )
                        cont.cancel()
                        // Consent is already usable here, so ads start at once without waiting for
                        // the update result.
                        handleConsentInfo(
                            consentInformation, activity
                        )
                    }

                    Log.d("AppDebug", "requestConsentInfoUpdate: Start requesting consent info!")
                    consentInformation.requestConsentInfoUpdate(
                        activity,
                        createConsentRequestParams(activity),
                        {
                            // Checks the withTimeout scope, so a listener arriving after the
                            // timeout or a cancellation only logs and touches neither state nor
                            // continuation.
                            if (isActive) {
                                Log.i(
                                    "AppDebug",
                                    "Consent obtained:  consentStatus is ${consentStatusToString(consentInformation.consentStatus)}."
                                )
                                updateUiState(SplashState.ConsentObtainedState)

                                // The consent information state was updated.
                                // You are now ready to check if a form is available.
                                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                                    // Runs once the form is dismissed or found unnecessary, which
                                    // may be after this function has already returned, because
                                    // resume below does not wait for the form.
                                    handleConsentInfo(
                                        consentInformation,
                                        activity,
                                    )
                                }
                                // Ends the suspension as soon as form loading is requested, not
                                // when the form closes.
                                cont.resume(Unit)
                            } else {
                                Log.w(
                                    "AppDebug",
                                    "requestConsentInfoUpdate OnConsentInfoUpdateSuccessListener:  Job is not active and listener is called. exiting"
                                )
                            }
                        },
                        { error ->
                            if (isActive) {
                                Log.w(
                                    "AppDebug",
                                    "requestConsentInfoUpdate OnConsentInfoUpdateFailureListener: error ${error.message}"
                                )
                                cont.resume(Unit)
                                // A failed update still goes on to initialize ads.
                                handleConsentInfo(
                                    consentInformation,
                                    activity,
                                )
                            } else {
                                Log.w(
                                    "AppDebug",
                                    "requestConsentInfoUpdate OnConsentInfoUpdateFailureListener:  Job is not active and listener is called. exiting"
                                )
                            }
                        }
                    )
                    // Only logs; no cleanup of the pending listeners is done here.
                    cont.invokeOnCancellation {
                        Log.w(
                            "AppDebug",
                            "requestConsentInfoUpdate: coroutine is CANCELED!!!"
                        )
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            // This catch must stay before the CancellationException one, since
            // TimeoutCancellationException is its subtype and would otherwise be swallowed there.
            Log.w(
                "AppDebug",
                "requestConsentInfoUpdate: Timeout occurred while requesting consent info."
            )
            // A form still open at timeout can later call handleConsentInfo again; adsInitialized
            // turns that second call into a no-op.
            handleConsentInfo(
                consentInformation,
                activity,
            )
        } catch (e: CancellationException) {
            // The wait was ended at once above, as consent from an earlier session allows ads, so
            // this returns normally; a cancellation of the caller itself is passed on.
            currentCoroutineContext().ensureActive()
        }
    }

    /** Called once the consent flow is complete, has failed or timed out. */
    private fun handleConsentInfo(
        consentInformation: ConsentInformation,
        activity: Activity,
    ) {
        // Can be reached several times for one request, for example from the timeout and then from
        // the form callback.
        initializeAds(consentInformation, activity)
    }

    /** Create a ConsentInformation object for current activity */
    private fun createConsentInformation(activity: Activity): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(activity)
    }

    /** Create a ConsentRequestParameters object. */
    private fun createConsentRequestParams(activity: Activity): ConsentRequestParameters {
        // Marks the request as not for users under the age of consent; the activity parameter is
        // not read.
        return ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
    }

    /** Convert consentStatus to String for logging */
    private fun consentStatusToString(status: Int) = when (status) {
        // Any status code not listed maps to UNKNOWN.
        ConsentInformation.ConsentStatus.UNKNOWN -> "UNKNOWN"
        ConsentInformation.ConsentStatus.NOT_REQUIRED -> "NOT_REQUIRED"
        ConsentInformation.ConsentStatus.REQUIRED -> "REQUIRED"
        ConsentInformation.ConsentStatus.OBTAINED -> "OBTAINED"
        else -> "UNKNOWN"
    }

    fun initializeAds(consentInformation: ConsentInformation, activity: Activity) {
        // getAndSet is atomic, so even if two callers race, only the one that sees false
        // continues. For example, a timeout call followed by a form-dismissed call leaves the
        // second returning here.
        if(adsInitialized.getAndSet(true)) {
            return
        }
        // No completion listener is passed, so loadAds starts right away without waiting for
        // initialization to finish.
        MobileAds.initialize(activity)
        loadAds(activity)
    }


    fun loadAds(activity: Activity) {
        // Set synchronously, before the loading coroutine is launched.
        updateUiState(SplashState.LoadingAdsState)

        // Tied to viewModelScope, so clearing the ViewModel cancels loading and AdsLoadedState is
        // never set.
        viewModelScope.launch {
            // prepare completes before either load starts.
            AdFetcher.getInstance().prepare(activity)

            val startTime = System.currentTimeMillis()
            // Both loads run concurrently with 10000 ms each, so the total wait is roughly the
            // slower of the two.
            val jobsList = listOf(
                async(CoroutineName("nativeLoadJob")) {
                    AdFetcher.getInstance().loadNativeAds(
                        activity,
                        loadTimeoutMs = 10000,
                    )
                },
                async(CoroutineName("openAppAdLoadJob")) {
                    AdFetcher.getInstance().loadOpenAppAd(
                        activity,
                        loadTimeoutMs = 10000,
                    )
                },
            )
            // awaitAll returns results in list order, with native first and open-app second. If
            // either load throws, the exception propagates and onAdsLoadingDone is not reached.
            jobsList.awaitAll().also { resultsList ->
                Log.d("AppDebug", "startLoadingAds: NATIVE LOAD JOB ${resultsList[0]}")
                Log.d("AppDebug", "startLoadingAds: OPEN APP LOAD JOB ${resultsList[1]}")
            }
            // Milliseconds divided by 1000.0 give seconds, so 4500 ms logs as 4.5.
            Log.d(
                "AppDebug",
                "proceedAfterAdsLoadingDone: Time Loading Ads is ${
                    (System.currentTimeMillis() - startTime) / 1000.0
                }"
            )
            onAdsLoadingDone()
        }
    }

    fun onAdsLoadingDone() {
        Log.d("AppDebug", "afterAdsLoadingIsDone is executed")
        // Marks the point at which the continue action can proceed.
        updateUiState(SplashState.AdsLoadedState)
    }
    fun onContinueButtonClick(activity: Activity) {
        // The state changes before the ad is shown, so observers see the click even if the ad
        // never appears.
        updateUiState(SplashState.ContinueClickedState)
        Log.d("AppDebug", "onContinueButtonClick: CLICKED should Show Ad")
        showOpenAppAd(activity)
    }

    private fun showOpenAppAd(activity: Activity) {
        // The lambda runs once the ad is closed or fails to show.
        AdFetcher.getInstance().showOpenAppAd(activity) {
            Log.d("AppDebug", "On Open App Ad closed")
            // Runs once the ad is closed or fails to show; MainActivity opens and the splash
            // activity finishes only once this callback fires.
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }
    }


}
