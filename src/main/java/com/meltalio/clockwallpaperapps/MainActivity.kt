/*
 * Hosts the app's Compose screen inside a navigation drawer and stores the chosen wallpaper as
 * JSON in shared preferences. A gallery pick is copied into the cache directory, decoded, checked
 * for grayscale, saved, and then passed to MainViewModel to show the filter background. When the
 * launching intent asks for the filter screen, startup reads the saved value back. onCreate must
 * open sharedPref before loadSelectedWallpaper or saveSelectedWallpaper runs. Permission results
 * are forwarded to PermissionUtils, and the public show and rationale methods display the matching
 * toasts and dialogs.
 */
package com.meltalio.clockwallpaperapps

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.interstitial.InterstitialHelper
import app.ui.composables.MainComposable
import app.ui.composables.NavigationDrawerContent
import com.meltalio.coolclockwidget.R
import clock.wallpaper.picker.MainViewModel
import clock.wallpaper.picker.MainViewState
import clock.wallpaper.picker.SplashViewModel
import com.google.gson.Gson
import common.PermissionUtils
import common.ResourceWallpaper
import common.UriWallpaper
import common.Wallpaper
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest
import theme.AppTheme
import java.io.File
import java.io.FileOutputStream

class MainActivity : ComponentActivity() {

    /**
     * Assigned in onCreate, so reading or writing the wallpaper before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPref: SharedPreferences

    private val mainViewModel: MainViewModel by viewModels { MainViewModel.factory }
    private val splashViewModel: SplashViewModel by viewModels()

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the activity starts. The callback receives null when the user cancels the picker, and
     * nothing changes then.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) {
            try {
                // Copy the selected image into the cache directory
                val cachedImageFile = File(cacheDir, "tmpImage")
                // If the stream cannot be opened, the copy is skipped and the file may be stale or
                // missing.
                contentResolver.openInputStream(uri)?.use { inputStream ->
                    FileOutputStream(cachedImageFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                val cachedImageUriString = Uri.fromFile(cachedImageFile).toString()
                // decodeFile returns null for a missing or undecodable file. Assigning that to the
                // non-null Bitmap throws, and the catch below reports it.
                val bitmap: Bitmap = BitmapFactory.decodeFile(cachedImageFile.path)

                // Grayscale is computed once here and stored with the wallpaper, so later loads do
                // not decode the image again.
                val isGray: Boolean = InterstitialHelper.isMostlyGrayscale(bitmap)
                val wallpaper = UriWallpaper(cachedImageUriString, isGray)
                // Saved before showing, so a later launch with the filter extra restores this same
                // image.
                saveSelectedWallpaper(wallpaper)
                mainViewModel.showFilterBackground(wallpaper)
            } catch (e: Exception) {
                // Any failure in copying, decoding or the grayscale check ends here, and the saved
                // wallpaper is left untouched.
                showCrashError(e)
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread, because the toast must be
     * shown from a thread with a looper.
     */
    private fun showCrashError(e: Throwable) = runOnUiThread {
        // Report to Crashlytics
        val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.recordException(e)
        Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show()
    }

    /**
     * With no stored value, getString returns the serialized default, so a fresh install yields
     * ResourceWallpaper(R.drawable.wallpaper_5). Gson cannot build the Wallpaper type without a
     * concrete class, so the class is chosen by a text check on the JSON.
     */
    fun loadSelectedWallpaper(): Wallpaper {
        val gson = Gson()
        val defaultWallpaper: Wallpaper = ResourceWallpaper(R.drawable.wallpaper_5)
        val jsonStr: String? = sharedPref.getString(
            SELECTED_WALLPAPER_KEY,
            gson.toJson(defaultWallpaper)
        )
        return if (jsonStr != null) {
            // JSON containing the substring resourceID is read as ResourceWallpaper, and
            // everything else as UriWallpaper. Renaming that field in ResourceWallpaper would send
            // saved resource wallpapers down the UriWallpaper branch.
            if (jsonStr.contains("resourceID")) gson.fromJson(
                jsonStr, ResourceWallpaper::class.java
            ) else gson.fromJson(jsonStr, UriWallpaper::class.java)
        } else defaultWallpaper
    }

    fun showStoragePermissionDenied() {
        Toast.makeText(this, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
    }

    fun showStoragePermissionNeverAskAgain() {
        Toast.makeText(this, R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Uses the same strings as the storage variants above.
     */
    fun showMediaPermissionDenied() {
        Toast.makeText(this, R.string.permission_storage_denied, Toast.LENGTH_SHORT).show()
    }

    fun showMediaPermissionNeverAskAgain() {
        Toast.makeText(this, R.string.permission_storage_never_ask_again, Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so a
     * loadSelectedWallpaper call right after sees the new value.
     */
    fun saveSelectedWallpaper(wallpaper: Wallpaper) {
        val gson = Gson()
        val jsonString = gson.toJson(wallpaper)
        sharedPref.edit().putString(SELECTED_WALLPAPER_KEY, jsonString).apply()
    }

    /**
     * Requests images only, and the result arrives in the pickImageLauncher callback.
     */
    fun launchImagePicker() {
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        pickImageLauncher.launch(request)
    }

    /**
     * Sends the same image-only request through the same launcher as launchImagePicker.
     */
    fun launchMediaImagePicker() {
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        pickImageLauncher.launch(request)
    }

    /**
     * The PermissionRequest is handed to the dialog so the user's choice can proceed with or
     * cancel the pending permission request.
     */
    fun showRationale(request: PermissionRequest) {
        InterstitialHelper.showPermissionDialog(
            R.string.permission_storage_rationale, request, this
        )
    }

    fun showMediaRationale(request: PermissionRequest) {
        InterstitialHelper.showPermissionDialog(
            R.string.permission_storage_rationale, request, this
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after super so the platform handling happens first, then grant results are routed
        // by request code in PermissionUtils.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ads load only when not already initialized. lifecycleScope cancels the load if this
        // activity is destroyed first.
        if (!AdFetcher.getInstance().isAdsInitialized()) {
            lifecycleScope.launch {
                AdFetcher.getInstance().load(this@MainActivity, null, mainViewModel)
            }
        }
        // Must come before loadSelectedWallpaper below, which reads this preference file.
        sharedPref = getSharedPreferences(
            PREFS_NAME, MODE_MULTI_PROCESS
        )
        if (intent.getBooleanExtra(
                MainActivity.EXTRA_SHOW_FILTER_BACKGROUND, false
            )
        ) {
            // Restores the last saved wallpaper straight into the filter screen when the intent
            // carries the extra.
            mainViewModel.showFilterBackground(loadSelectedWallpaper())
        }

        setContent {
            val context = LocalContext.current

            // Create a CoroutineScope tied to the composable's lifecycle
            val coroutineScope = rememberCoroutineScope()
            // Remembered across recompositions, so the drawer's open or closed state survives each
            // redraw of this content.
            val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

            // Back first closes an open drawer. With the drawer closed, the list exits the app and
            // the filter screen goes back one step; any other state uses back for nothing.
            BackHandler(enabled = true) {
                if (drawerState.isOpen) {
                    coroutineScope.launch {
                        drawerState.close()
                    }
                } else {
                    // Reads the state at the moment back is pressed, so the choice follows the
                    // screen currently shown.
                    val state = mainViewModel.state.value
                    if (state is MainViewState.Initial) {
                        BaseApplication.onAppExit()
                        finish()
                    } else if (state is MainViewState.ShowingFilterBackground) {
                        mainViewModel.navigateBack(context)
                    }
                }
            }

            AppTheme {
                ModalNavigationDrawer(
                    drawerState = drawerState, drawerContent = {
                        ModalDrawerSheet(drawerTonalElevation = 1.dp) {
                            // Tapping a link also closes the drawer.
                            NavigationDrawerContent(
                                onLinkClick = {
                                    coroutineScope.launch {
                                        drawerState.close()
                                    }
                                }
                            )
                        }
                    }) {

                    Scaffold(topBar = {

                        TopAppBar(
                            title = { Text(text = resources.getString(R.string.app_name)) },
                            navigationIcon = {
                                IconButton(onClick = {

                                    Log.d("AppDebug", "onCreate: On nav button click")
                                    coroutineScope.launch {
                                        // Toggles the drawer, so the same button both opens and
                                        // closes it.
                                        if (drawerState.isClosed) {
                                            drawerState.open()
                                        } else {
                                            drawerState.close()
                                        }
                                    }
                                }) {
                                    // Reading drawerState here makes the icon recompose, showing
                                    // Close while the drawer is open and Menu otherwise.
                                    Icon(
                                        if (drawerState.isClosed) Icons.Filled.Menu
                                        else Icons.Filled.Close,
                                        "Menu"
                                    )
                                }
                            }
                        )

                    }) {
                        innerPadding ->

                        Log.d("AppDebug", "onCreate: inner padding $innerPadding")
                        // The scaffold's inner padding keeps the main content below the top bar.
                        MainComposable(mainViewModel, modifier = Modifier.padding(innerPadding))

                    }
                }
            }
        }
    }

    companion object {
        /**
         * These names identify the saved data, so changing PREFS_NAME or SELECTED_WALLPAPER_KEY
         * makes previously saved wallpapers unreadable and falls back to the default.
         */
        private const val EXTRA_SHOW_FILTER_BACKGROUND: String =
            "main_activity_extra_show_filter_key"
        private const val PREFS_NAME: String =
            "com.meltalio.coolclockwidget.v2.playerprefs"

        private const val SELECTED_WALLPAPER_KEY: String = "selected_wallpaper_key"
    }
}
