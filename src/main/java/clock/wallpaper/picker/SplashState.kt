/*
 * Defines the splash screen's possible states, each a single object, which the view model
 * publishes in order.
 */
package clock.wallpaper.picker

sealed class SplashState {
    object InitialState : SplashState()
    object RequestingConsentState : SplashState()
    object LoadingAdsState : SplashState()
    object AdsLoadedState : SplashState()
    object ConsentObtainedState : SplashState()
    object ContinueClickedState : SplashState()
}
