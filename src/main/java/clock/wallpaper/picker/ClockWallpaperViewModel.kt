/*
 * Drives a clock wallpaper picker: it reads and writes integer flags in a multi-process
 * SharedPreferences file, mirrors them into Compose state, and publishes one of three screen
 * states through stateFlow. The skin and effect lists are rebuilt from preferences after each
 * change, so their selected flags always reflect stored values. A wallpaper click moves from the
 * skin list to the effect list, and a click from any other state opens the system live wallpaper
 * chooser; applyWallpaper returns to the skin list. Unity messages switch clock moving off and
 * back on along that path, and a success state carries whether to offer a rate dialog.
 */
package clock.wallpaper.picker

import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Environment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.preference.PreferenceManager

import app.ui.composables.openLink

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.meltalio.clockwallpaperapps.BaseApplication
import com.meltalio.clockwallpaperapps.ClockWallpaperService
import com.meltalio.clockwallpaperapps.WallpaperSettingsActivity
import com.meltalio.coolclockwidget.R
import com.unity3d.player.UnityPlayer

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Keeps the application so preferences and strings can be read without an activity; instances are
 * meant to come from factory.
 */
class ClockWallpaperViewModel(private val application: BaseApplication) : ViewModel() {

    /**
     * These lists are passed by reference into the state objects, so rebuilding them in place
     * changes what the UI shows without emitting a new state.
     */
    private val clockSkins = mutableStateListOf<ClockSettingsListItem>()
    private val clockEffects = mutableStateListOf<ClockSettingsListItem>()

    /**
     * Switch values are stored as ints, with 1 meaning on; the transparent frame defaults to on
     * and the others default to off.
     */
    private val dateSwitch: MutableState<Boolean> = mutableStateOf(getPreferences().getInt("date", 0) == 1)

    private val transparentFrameSwitch: MutableState<Boolean> =
        mutableStateOf(getPreferences().getInt("transparent_frame", 1) == 1)

    private val format24Switch: MutableState<Boolean> = mutableStateOf(getPreferences().getInt("format_24", 0) == 1)

    /**
     * The 24-hour switch is usable only for stored skins 10 to 12, so skin 11 enables it and skin
     * 13 does not.
     */
    private val is24hEnabled: MutableState<Boolean> = mutableStateOf(getPreferences().getInt("clock_skin", 1) in 10..12)

    /**
     * Background is usable for stored skins 1 to 12, so the last three skins (13 to 15) disable
     * it.
     */
    private val backgroundEnabled: MutableState<Boolean> = mutableStateOf<Boolean>(
        getPreferences().getInt("clock_skin", 1) in 1..12
    )

    /**
     * Starts on the skin list, sharing the same MutableState objects that the setters and
     * selectClockSkin later change.
     */
    private val mutableState = MutableStateFlow<WallpaperClockState>(
        WallpaperClockState.ShowingWallpaperClockTypes(
            clockSkins,
            dateSwitch,
            transparentFrameSwitch,
            format24Switch,
            is24hEnabled,
            backgroundEnabled
        )
    )

    val stateFlow: StateFlow<WallpaperClockState> = mutableState.asStateFlow()

    /**
     * Runs after the field initializers, so it fills the lists that the initial state already
     * holds.
     */
    init {
        buildClockSkins()
        buildClockEffects()
    }

    /**
     * Builds effect_1 to effect_5, each selected when its preference key holds 1; list index i
     * stands for effect i+1, which toggleEffect relies on.
     */
    private fun buildClockEffects() {
        clockEffects.clear()
        (1..5).forEach {
            val itemName = "effect_$it"
            val itemNameState = "effect_${it}_selected"
            var isItemSelected = false
            if (it == 1) {
                isItemSelected = getPreferences().getInt("bubbles_trail_effect",0) == 1
            }
            if (it == 2) {
                isItemSelected = getPreferences().getInt("fireworks_effect",0) == 1
            }
            if (it == 3) {
                isItemSelected = getPreferences().getInt("lighting_effect",0) == 1
            }
            if (it == 4) {
                isItemSelected = getPreferences().getInt("ripple_effect",0) == 1
            }
            if (it == 5) {
                isItemSelected = getPreferences().getInt("star_trail_effect",0) == 1
            }
            clockEffects.add(ClockSettingsListItem(itemName, itemNameState, isItemSelected))
        }
    }

    /**
     * Selects the one skin whose number equals the stored clock_skin (default 1); a stored value
     * outside 1..15 leaves none selected.
     */
    private fun buildClockSkins() {
        clockSkins.clear()
        val currentClockSkin: Int = getPreferences().getInt("clock_skin", 1)
        (1..15).forEach {
            val itemName = "clock_$it"
            val itemNameState = "clock_${it}_selected"
            clockSkins.add(ClockSettingsListItem(itemName, itemNameState, it == currentClockSkin))
        }
    }

    private fun isAppRated(): Boolean = getPreferences().getBoolean("app_rated", false)

    /**
     * Asks the system chooser to preselect this app's ClockWallpaperService; context must be a
     * WallpaperSettingsActivity, which gets the result under request code 1. A missing chooser
     * activity is reported through showError.
     */
    private fun showLiveWallpaperChooser(context: Context) {
        val selectWallpaperIntent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        selectWallpaperIntent.putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(context, ClockWallpaperService::class.java)
        )
        try {
            (context as WallpaperSettingsActivity).startActivityForResult(selectWallpaperIntent, 1)
        } catch (e: ActivityNotFoundException) {
            showError(e)
        }
    }

    /**
     * Writes into the current state object rather than replacing it; update gets back the same
     * instance, so the flow does not emit and the change reaches the UI through the Compose state
     * alone.
     */
    private fun showMessage(message: String) {
        mutableState.update {
            it.apply {
                messageState.value = message
            }
        }
    }

    /**
     * Used once the UI has shown a message, with the same in-place update as showMessage.
     */
    fun clearMessage() {
        mutableState.update {
            it.apply {
                messageState.value = null
            }
        }
    }

    /**
     * MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed it;
     * every read and write in this class goes through this call.
     */
    fun getPreferences(): SharedPreferences = application.getSharedPreferences(
        "com.meltalio.coolclockwidget.v2.playerprefs",
        Context.MODE_MULTI_PROCESS
    )

    /**
     * From the skin list, tells the Unity Clock Manager to stop clock moving and shows the
     * effects; from any other state, opens the live wallpaper chooser.
     */
    fun onWallpaperClick(context: Context) {
        if(mutableState.value is WallpaperClockState.ShowingWallpaperClockTypes){
            UnityPlayer.UnitySendMessage("Clock Manager", "SetMoveClockEnabled", "false")
            mutableState.value = WallpaperClockState.ShowingWallpaperClockEffects(clockEffects)
        } else {
            showLiveWallpaperChooser(context)
        }
    }

    /**
     * Takes a 0-based list index and stores the opposite of that entry's isSelected; for example,
     * toggleEffect(2) while lighting is selected writes lighting_effect = 0. An index outside 0..4
     * writes nothing and only rebuilds the list.
     */
    fun toggleEffect(effect: Int) {
        when(effect) {
            0 -> {
                if (clockEffects[0].isSelected) {
                    getPreferences().edit().putInt("bubbles_trail_effect", 0).apply()
                } else {
                    getPreferences().edit().putInt("bubbles_trail_effect", 1).apply()
                }
            }
            1 -> {
                if (clockEffects[1].isSelected) {
                    getPreferences().edit().putInt("fireworks_effect", 0).apply()
                } else {
                    getPreferences().edit().putInt("fireworks_effect", 1).apply()
                }
            }
            2 -> {
                if (clockEffects[2].isSelected) {
                    getPreferences().edit().putInt("lighting_effect", 0).apply()
                } else {
                    getPreferences().edit().putInt("lighting_effect", 1).apply()
                }
            }
            3 -> {
                if (clockEffects[3].isSelected) {
                    getPreferences().edit().putInt("ripple_effect", 0).apply()
                } else {
                    getPreferences().edit().putInt("ripple_effect", 1).apply()
                }
            }
            4 -> {
                if (clockEffects[4].isSelected) {
                    getPreferences().edit().putInt("star_trail_effect", 0).apply()
                } else {
                    getPreferences().edit().putInt("star_trail_effect", 1).apply()
                }
            }
            else -> {
            }
        }
        // Rebuilding reads the new flags, because apply() updates the in-memory preferences at
        // once.
        buildClockEffects()
    }

    /**
     * Turns a 0-based list position into stored skin number position+1 and sets clock_type:
     * positions 0–8 give type 1, 9–11 give type 2 and 12–14 give type 3. For example,
     * selectClockSkin(10) stores skin 11 with type 2. Any other input writes nothing.
     */
    fun selectClockSkin(clockSkin: Int) {
        getPreferences().apply {
            when (clockSkin) {
                0 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 1).apply()
                }
                1 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 2).apply()
                }
                2 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 3).apply()
                }
                3 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 4).apply()
                }
                4 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 5).apply()
                }
                5 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 6).apply()
                }
                6 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 7).apply()
                }
                7 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 8).apply()
                }
                8 -> {
                    edit().putInt("clock_type", 1).apply()
                    edit().putInt("clock_skin", 9).apply()
                }
                9 -> {
                    edit().putInt("clock_type", 2).apply()
                    edit().putInt("clock_skin", 10).apply()
                }
                10 -> {
                    edit().putInt("clock_type", 2).apply()
                    edit().putInt("clock_skin", 11).apply()
                }
                11 -> {
                    edit().putInt("clock_type", 2).apply()
                    edit().putInt("clock_skin", 12).apply()
                }
                12 -> {
                    edit().putInt("clock_type", 3).apply()
                    edit().putInt("clock_skin", 13).apply()
                }
                13 -> {
                    edit().putInt("clock_type", 3).apply()
                    edit().putInt("clock_skin", 14).apply()
                }
                14 -> {
                    edit().putInt("clock_type", 3).apply()
                    edit().putInt("clock_skin", 15).apply()
                }
            }
        }
        // Recomputes the same ranges the fields used at startup, now from the skin just stored.
        is24hEnabled.value = getPreferences().getInt("clock_skin", 1) in 10..12
        backgroundEnabled.value = getPreferences().getInt("clock_skin", 1) in 1..12
        buildClockSkins()
    }

    /**
     * Shows the generic error string to the user and records the throwable in Crashlytics.
     */
    fun showError(throwable: Throwable) {
        showMessage(application.getString(R.string.error_msg))
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Marks the app as rated so maybeShowRateDialog never offers the dialog again, tells the
     * activity, and leaves a success state with no animation and no dialog.
     */
    fun onRateConfirmed(context: Context) {
        getPreferences().edit().putBoolean("app_rated", true).apply()
        (context as WallpaperSettingsActivity).onSuccess()
        mutableState.value = WallpaperClockState.WallpaperSetSuccess(false, false)
    }

    /**
     * Does not mark the app as rated; the is_rate_showed_key set in maybeShowRateDialog is what
     * keeps the dialog from returning.
     */
    fun dismissRateDialog(context: Context) {
        (context as WallpaperSettingsActivity).onSuccess()
        mutableState.value = WallpaperClockState.WallpaperSetSuccess(false, false)
    }

    /**
     * Opens this package's Play Store page, counts that as rated, and closes the dialog state.
     */
    fun openStoreRating() {
        openLink(
            "https://play.google.com/store/apps/details?id=" + application.getPackageName(),
            application
        )
        getPreferences().edit().putBoolean("app_rated", true).apply()
        mutableState.value = WallpaperClockState.WallpaperSetSuccess(false, false)
    }

    /**
     * The two flags live in different files: the shown flag is in the default preferences and the
     * rated flag is in the player prefs file. The dialog appears only when both flags are unset,
     * and the shown flag is stored before the state is emitted.
     */
    fun maybeShowRateDialog(context: Context) {
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_rate_showed_key", false) && !isAppRated()) {
            PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean("is_rate_showed_key", true)
                .apply()
            mutableState.value = WallpaperClockState.WallpaperSetSuccess(false, true)
        }
    }

    /**
     * Updates the Compose state first so the switch moves at once, then stores 1 or 0.
     */
    fun setFormat24(value: Boolean) {
        format24Switch.value = value
        getPreferences().edit().putInt("format_24", if (value) 1 else 0)?.apply()
    }

    fun setTransparentFrame(value: Boolean) {
        transparentFrameSwitch.value = value
        getPreferences().edit().putInt("transparent_frame", if (value) 1 else 0)?.apply()
    }

    fun setShowDate(dateValue: Boolean) {
        dateSwitch.value = dateValue
        getPreferences().edit().putInt("date", if (dateValue) 1 else 0)?.apply()
    }

    /**
     * Copies background.png over background_live.png in the app's external files directory and
     * signals success with the animation flag set. Any failure to copy, including a missing source
     * file, goes to showError.
     */
    fun saveBackgroundImage() {
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val sdRoot: String? = application.getExternalFilesDir(null)?.absolutePath
            val inputFile: File = File("$sdRoot/background.png")
            val outputFile: File = File("$sdRoot/background_live.png")
            try {
                // Passing true as the second argument lets the copy replace an existing
                // background_live.png.
                inputFile.copyTo(outputFile, true)
                mutableState.value = WallpaperClockState.WallpaperSetSuccess(true, false)
            } catch (e: Exception) {
                showError(e)
            }
        } else {
            showError(Exception("Media not mounted!"))
        }
    }

    /**
     * Returns to the skin list with the same shared lists and switches, then, on the main thread,
     * turns clock moving back on in Unity, undoing what onWallpaperClick did.
     */
    fun applyWallpaper() {
        mutableState.value = WallpaperClockState.ShowingWallpaperClockTypes(
            clockSkins,
            dateSwitch,
            transparentFrameSwitch,
            format24Switch,
            is24hEnabled,
            backgroundEnabled
        )
        viewModelScope.launch(Dispatchers.Main) {
            UnityPlayer.UnitySendMessage("Clock Manager", "SetMoveClockEnabled", "true")
        }
    }


    companion object {
        /**
         * Reads the application from the creation extras and fails if it is absent; the cast
         * requires it to be a BaseApplication.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Get the Application object from extras
                val application = checkNotNull(extras[APPLICATION_KEY])
                extras.createSavedStateHandle()
                return ClockWallpaperViewModel((application as BaseApplication)) as T
            }
        }
    }
}
