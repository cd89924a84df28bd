package com.meltalio.clockwallpaperapps

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import app.ui.composables.StartScreen
import clock.wallpaper.picker.SplashState
import clock.wallpaper.picker.SplashViewModel
import kotlinx.coroutines.launch
import theme.AppTheme

class StartActivity : ComponentActivity() {

  private val viewModel: SplashViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {

    // Must be called before super.onCreate for the splash screen to be installed.
    installSplashScreen()

    super.onCreate(savedInstanceState)

    setContent {

      val uiState by viewModel.uiState.collectAsStateWithLifecycle()
      AppTheme {
        // Back initializes services before finishing, so they are set up even when the user leaves
        // from this screen.
        BackHandler {
          BaseApplication.initServices()
          finish()
        }
        // A constant key runs this once per composition lifetime, resetting the rate flag and
        // starting the consent request unless it has started already.
        LaunchedEffect(key1 = null) {
          PreferenceManager.getDefaultSharedPreferences(this@StartActivity).edit()
            .putBoolean("is_rate_showed_key", false).apply()
          // The request runs once per view model and in its scope, so it ends when the screen
          // finishes, and a recreated screen keeps the state it reached instead of asking again.
          if (viewModel.uiState.value == SplashState.InitialState) viewModel.viewModelScope.launch {
            viewModel.requestConsentInfoUpdate(this@StartActivity)
          }
        }
        Surface(
          modifier = Modifier.fillMaxSize(),
          color = MaterialTheme.colorScheme.background,
        ) {
          StartScreen(
            uiState = uiState,
            onContinue = { activity -> viewModel.onContinueButtonClick(activity) },
          )
        }
      }
    }
  }
}
