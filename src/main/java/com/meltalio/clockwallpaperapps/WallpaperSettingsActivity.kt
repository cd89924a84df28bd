/*
 * Hosts the clock wallpaper settings screen, a Compose layout with a navigation drawer, a top bar
 * and WallpaperSettingsMainComposable, all driven by ClockWallpaperViewModel. A back press is
 * routed by the view model's current state. From the clock type list it goes to MainActivity. From
 * the effects list it applies the wallpaper. After success it counts the press, may show an
 * interstitial, then opens MainActivity. When request code 1 returns RESULT_OK, each working
 * preference is copied to a matching "_live" key. While resumed, every preference change sends one
 * message to the Unity "Clock Manager" object when player is non-null.
 */
package com.meltalio.clockwallpaperapps

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.meltalio.coolclockwidget.R
import com.unity3d.player.UnityPlayer
import app.ui.composables.NavigationDrawerContent
import app.ui.composables.WallpaperSettingsMainComposable
import kotlinx.coroutines.launch
import app.ads.ClockHostActivity
import app.interstitial.InterstitialHelper
import theme.AppTheme
import clock.wallpaper.picker.ClockWallpaperViewModel
import clock.wallpaper.picker.WallpaperClockState

/**
 * The listener half of this class is active only between onResume and onPause, where it is
 * registered and unregistered on sharedPref.
 */
class WallpaperSettingsActivity : ClockHostActivity(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created lazily through the factory. The first access is the getPreferences call in onCreate.
     */
    private val viewModel: ClockWallpaperViewModel by viewModels { ClockWallpaperViewModel.factory }
    /**
     * Assigned in onCreate before setContent. onResume, onPause and onActivityResult all read it,
     * so it must stay the first thing set after super.onCreate.
     */
    private lateinit var sharedPref: SharedPreferences

    /**
     * Wraps handleSuccess in runOnUiThread so it always runs on the main thread. When called from
     * the back handler, which is already on the main thread, it runs at once.
     */
    fun onSuccess() {
        runOnUiThread {
            handleSuccess(this)
        }
    }


    private fun handleSuccess(activity: WallpaperSettingsActivity) {
        // The count goes up before shouldShowInterstitial reads it; if it says no, the main screen
        // opens directly without an ad.
        InterstitialHelper.incrementBackCount(activity)
        if (InterstitialHelper.shouldShowInterstitial(activity)) {
            // The same startMainActivity reference is passed as both callbacks, so the main screen
            // opens on either ad outcome.
            AdFetcher.getInstance()
                .showInterstitialAd(activity, activity::startMainActivity, activity::startMainActivity)
        } else {
            activity.startMainActivity()
        }
    }


    /**
     * Builds and launches the MainActivity intent, then finishes this activity so it does not stay
     * under the main screen.
     */
    private fun launchMainActivity(activity: WallpaperSettingsActivity) {
        val intent = Intent(activity, MainActivity::class.java)
        // The extra is true unless the state is WallpaperSetSuccess. For example, backing out of
        // the clock type list sends true, while leaving after a successful set sends false.
        intent.putExtra(
            "main_activity_extra_show_filter_key",
            activity.viewModel.stateFlow.value !is WallpaperClockState.WallpaperSetSuccess
        )
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it rather
        // than stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
        activity.finish()
    }


    /**
     * Posts the launch to the main looper 100 ms later and returns at once. Each call posts its
     * own launch, so two quick calls queue two launches.
     */
    fun startMainActivity() {
        Handler(Looper.getMainLooper()).postDelayed({
            launchMainActivity(this)
        }, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK does anything. A cancel or any other code is ignored.
        when (requestCode) {
            1 -> {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(
                        this,
                        getString(R.string.toast_wallpaper_set),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The background image is saved before the settings are copied, in the same
                    // success branch.
                    viewModel.saveBackgroundImage()
                    // Each setting is copied from its working key to a "_live" key with its own
                    // edit and apply. The default matches what onCreate seeds, so clock_type_live
                    // gets 1 if clock_type were somehow absent.
                    sharedPref.edit()
                        .putInt(
                            "clock_type_live",
                            sharedPref.getInt("clock_type", 1)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "clock_skin_live",
                            sharedPref.getInt("clock_skin", 1)
                        )
                        .apply()

                    // The effect toggles default to 0. For example, if fireworks_effect was never
                    // written, fireworks_effect_live becomes 0.
                    sharedPref.edit()
                        .putInt(
                            "bubbles_trail_effect_live",
                            sharedPref.getInt("bubbles_trail_effect", 0)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "fireworks_effect_live",
                            sharedPref.getInt("fireworks_effect", 0)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "star_trail_effect_live",
                            sharedPref.getInt("star_trail_effect", 0)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "ripple_effect_live",
                            sharedPref.getInt("ripple_effect", 0)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "lighting_effect_live",
                            sharedPref.getInt("lighting_effect", 0)
                        )
                        .apply()

                    // Position values are floats and default to 0.0f, unlike the Int keys around
                    // them.
                    sharedPref.edit()
                        .putFloat(
                            "clock_pos_x_live",
                            sharedPref.getFloat("clock_pos_x", 0.0f)
                        )
                        .apply()

                    sharedPref.edit()
                        .putFloat(
                            "clock_pos_y_live",
                            sharedPref.getFloat("clock_pos_y", 0.0f)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "date_live",
                            sharedPref.getInt("date", 0)
                        )
                        .apply()

                    sharedPref.edit()
                        .putInt(
                            "format_24_live",
                            sharedPref.getInt("format_24", 0)
                        )
                        .apply()

                    // transparent_frame defaults to 1, unlike the other on/off keys, which default
                    // to 0.
                    sharedPref.edit()
                        .putInt(
                            "transparent_frame_live",
                            sharedPref.getInt("transparent_frame", 1)
                        )
                        .apply()
                }
            }
        }
    }


    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preferences come from the view model, so the activity and view model read and write
        // the same store.
        sharedPref = viewModel.getPreferences()


        // Seeds clock_type and clock_skin with 1 only when absent, so a value the user already
        // chose is never overwritten on recreation.
        if (!sharedPref.contains("clock_type")) {
            sharedPref.edit()
                .putInt("clock_type", 1)
                .apply()
        }

        if (!sharedPref.contains("clock_skin")) {
            sharedPref.edit()
                .putInt("clock_skin", 1)
                .apply()
        }



        setContent {
            val scope = rememberCoroutineScope()
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

            // Enabled unconditionally, so the system back never finishes this activity directly.
            // Every press goes through the branches below.
            BackHandler(enabled = true) {
                // An open drawer consumes the back press by closing, and the state is not
                // consulted.
                if (drawerState.isOpen) {
                    scope.launch {
                        drawerState.close()
                    }
                } else {
                    // Reads stateFlow.value at the moment of the press rather than a collected
                    // Compose state, so it sees the latest value even between recompositions.
                    when (val state = viewModel.stateFlow.value) {
                        is WallpaperClockState.ShowingWallpaperClockTypes -> {
                            startMainActivity()
                        }

                        is WallpaperClockState.ShowingWallpaperClockEffects -> {
                            // On the effects screen, back applies the wallpaper instead of
                            // leaving.
                            viewModel.applyWallpaper()
                        }

                        is WallpaperClockState.WallpaperSetSuccess -> {
                            // Once the wallpaper is set, back takes the interstitial-then-main
                            // path through onSuccess.
                            onSuccess()
                        }

                        else -> {
                            // No action for other states
                        }

                    }
                }
            }
            AppTheme {
                ModalNavigationDrawer(
                    drawerContent = {
                        ModalDrawerSheet(drawerTonalElevation = 1.dp) {
                            // The trailing lambda passed to NavigationDrawerContent closes the
                            // drawer in the remembered scope.
                            NavigationDrawerContent() {
                                scope.launch {
                                    drawerState.close()
                                }
                            }
                        }
                    },
                    drawerState = drawerState,
                    gesturesEnabled = false // This line disables swipe gestures
                ) {
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text(resources.getString(R.string.app_name)) },
                                navigationIcon = {
                                    IconButton(
                                        onClick = {
                                            Log.d(LOG_TAG, "onCreate: On nav button click")
                                            scope.launch {
                                                // Toggles the drawer. The icon below reads the same
                                                // state, so it shows Menu when closed and Close when
                                                // open.
                                                if (drawerState.isClosed) {
                                                    drawerState.open()
                                                } else {
                                                    drawerState.close()
                                                }
                                            }
                                        }
                                    ) {
                                        Icon(
                                            imageVector = if (drawerState.isClosed) {
                                                Icons.Default.Menu
                                            } else {
                                                Icons.Default.Close
                                            },
                                            contentDescription = "Menu"
                                        )
                                    }
                                }
                            )
                        }
                    ) { innerPadding ->
                        Log.d(LOG_TAG, "onCreate: inner padding $innerPadding")
                        // innerPadding keeps the main content clear of the top bar.
                        WallpaperSettingsMainComposable(
                            viewModel,
                            Modifier.padding(innerPadding)
                        )
                    }
                }
            }
        }

        // Ad loading starts after the content is set. handleSuccess later asks the same AdFetcher
        // singleton to show an interstitial.
        AdFetcher.getInstance().load(this)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // The changed key is ignored. Any change sends the same message with an empty string, and
        // nothing is sent while player is null.
        if (player != null) {
            UnityPlayer.UnitySendMessage(
                "Clock Manager",
                "WallpaperPreferencesChangedFromNative",
                ""
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters here, so changes made while paused, including the "_live" copies written in
        // onActivityResult, which Android delivers before onResume, do not send one message per
        // key.
        sharedPref.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the listener, then sends one message. This way Unity is told once about
        // anything that changed while the activity was paused.
        sharedPref.registerOnSharedPreferenceChangeListener(this)

        if (player != null) {
            UnityPlayer.UnitySendMessage(
                "Clock Manager",
                "WallpaperPreferencesChangedFromNative",
                ""
            )
        }
    }

    companion object {
        private const val LOG_TAG = "WallpaperSettings"
    }
}
