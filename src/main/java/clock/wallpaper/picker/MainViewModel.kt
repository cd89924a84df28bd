/*
 * Drives the main screen as a small state machine. Initial shows the list. showFilterBackground
 * opens the filter state for a drawable or a picked picture, slider changes re-tint the kept
 * source bitmap, and saving writes the result and moves to Saved. Screens read a StateFlow of
 * MainViewState. Inside the filter state, the sliders and the loading and error flags are Compose
 * MutableStates changed in place, while a new bitmap replaces the whole state by copy. The list is
 * a snapshot list that gains the native ad item once the fetcher reports ads.
 */
package clock.wallpaper.picker

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.interstitial.InterstitialHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.meltalio.clockwallpaperapps.AdFetcher
import com.meltalio.clockwallpaperapps.AddMore
import com.meltalio.clockwallpaperapps.MainActivity
import com.meltalio.clockwallpaperapps.MainListItem
import com.meltalio.clockwallpaperapps.NativeAd
import com.meltalio.clockwallpaperapps.Wallpaper
import com.meltalio.coolclockwidget.R
import common.PermissionUtils
import common.ResourceWallpaper
import common.UriWallpaper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main screen: the wallpaper list, then the filter of the chosen background, then its save.
 */
class MainViewModel(private val application: Application) : ViewModel(), AdFetcher.NativeAdsLoadedListener {

    /**
     * The state starts at Initial. Only this class writes it; screens read state.
     */
    private val mutableState = MutableStateFlow<MainViewState>(MainViewState.Initial)
    val state: StateFlow<MainViewState> = mutableState.asStateFlow()

    /** The wallpapers and the add-photo item; the native ad item joins once native ads loaded. */
    val items = mutableStateListOf<MainListItem>().apply {
        // The order matters. The five wallpapers take indices 0 to 4 and AddMore follows them. An
        // ad already loaded is then inserted at index 1, giving wallpaper_1, the ad, wallpaper_2
        // and so on.
        WALLPAPERS.forEach { add(Wallpaper(it)) }
        add(AddMore())
        if (AdFetcher.getInstance().hasNativeAds()) add(NATIVE_AD_POSITION, NativeAd())
    }

    /** The picture the filter starts from every time. */
    private var original: Bitmap? = null
    /**
     * The running tint, kept so that a newer slider change, a reset or going back can cancel it.
     */
    private var filterJob: Job? = null

    override fun onNativeAdsLoaded() {
        // The none check stops a repeated callback, or an ad added at construction, from producing
        // a second ad item.
        if (items.none { it is NativeAd }) items.add(NATIVE_AD_POSITION, NativeAd())
    }

    /** The activity is the MainActivity that shows the list. */
    fun onMainListItemClicked(item: MainListItem, activity: Activity) {
        // This cast throws ClassCastException for any other activity.
        val mainActivity = activity as MainActivity
        when (item) {
            is Wallpaper -> {
                val wallpaper = ResourceWallpaper(item.resId)
                // The choice goes to the activity before decoding, so this happens even if the
                // picture then fails to open.
                mainActivity.saveSelectedWallpaper(wallpaper)
                showFilterBackground(wallpaper)
            }

            is AddMore -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the photo permission is READ_MEDIA_IMAGES; below that it is
                // storage. Each PermissionUtils method asks for its own permission.
                PermissionUtils.launchMediaImagePickerWithPermissionCheck(mainActivity)
            } else {
                PermissionUtils.launchImagePickerWithPermissionCheck(mainActivity)
            }

            // The ad's own view takes its clicks.
            is NativeAd -> Unit
        }
    }

    /**
     * Opens the filter on the wallpaper with neutral sliders; a picture that can't be read leaves
     * the screen as it is and shows the error message.
     */
    fun showFilterBackground(wallpaper: common.Wallpaper) {
        // Decodes the full picture on the calling thread. For a picked picture, the uri's path is
        // read as a file path. The decode gives null for anything it cannot read.
        val bitmap = when (wallpaper) {
            is ResourceWallpaper -> BitmapFactory.decodeResource(application.resources, wallpaper.resourceID)
            is UriWallpaper -> BitmapFactory.decodeFile(Uri.parse(wallpaper.uri).path)
        }
        if (bitmap == null) {
            // The message goes onto whichever state is current, because every state carries its
            // own errorMessage.
            mutableState.value.errorMessage.value = application.getString(R.string.error_msg)
            return
        }
        val isGray = when (wallpaper) {
            is ResourceWallpaper -> InterstitialHelper.isMostlyGrayscale(bitmap)
            is UriWallpaper -> wallpaper.isGray
        }
        // The unfiltered picture is kept: every tint starts from it, so effects never stack, and
        // reset brings it back.
        original = bitmap
        // A fresh state each time, so the sliders start at hue 0 and saturation 100, the values
        // that leave the picture unchanged.
        mutableState.value = MainViewState.ShowingFilterBackground(
            bitmapWithEffect = bitmap,
            hueState = mutableStateOf(NEUTRAL_HUE),
            saturationState = mutableStateOf(NEUTRAL_SATURATION),
            isBitmapGrayscale = isGray
        )
    }

    /**
     * The two callbacks take their arguments in opposite orders; both pass them on to applyFilter
     * by name.
     */
    fun onHueChanged(hue: Float, saturation: Float) = applyFilter(hue, saturation)

    fun onSaturationChanged(saturation: Float, hue: Float) = applyFilter(hue, saturation)

    /** Only the latest slider values count: a newer change cancels the filter still at work. */
    private fun applyFilter(hue: Float, saturation: Float) {
        // With no picture opened yet, there is nothing to tint.
        val source = original ?: return
        // Cancelling is cooperative, so the old job ends only where it checks for cancellation.
        filterJob?.cancel()
        filterJob = viewModelScope.launch {
            // The floats are truncated toward zero, so a slider at 37.9 tints by 37.
            val filtered = InterstitialHelper.tintBitmap(source, hue.toInt(), saturation.toInt())
            (mutableState.value as? MainViewState.ShowingFilterBackground)?.let {
                // The result lands only if the filter is still showing; after a move back or to
                // Saved it is dropped.
                mutableState.value = it.copy(bitmapWithEffect = filtered)
            }
        }
    }

    fun resetFilter() {
        // Outside the filter state there is nothing to reset.
        val state = mutableState.value as? MainViewState.ShowingFilterBackground ?: return
        filterJob?.cancel()
        state.hueState.value = NEUTRAL_HUE
        state.saturationState.value = NEUTRAL_SATURATION
        // The slider states are set in place so the sliders move back. The bitmap returns to the
        // unfiltered source.
        mutableState.value = state.copy(bitmapWithEffect = original)
    }

    fun navigateBack(context: Context) {
        // Any tint still running is cancelled. original stays as it is until another picture is
        // opened.
        filterJob?.cancel()
        mutableState.value = MainViewState.Initial
    }

    /** Writes the filtered picture as background.png in the external files folder. */
    fun saveBackground() {
        // Saving works only from the filter state, and only when there is a bitmap to write.
        val state = mutableState.value as? MainViewState.ShowingFilterBackground ?: return
        val bitmap = state.bitmapWithEffect ?: return
        // The flag is set on this state object, so it shows during the write and goes away with
        // the state on success.
        state.loading.value = true
        viewModelScope.launch {
            try {
                // The file write runs on the IO pool, and each save replaces background.png. PNG
                // is lossless, so the quality of 100 has no effect.
                withContext(Dispatchers.IO) {
                    FileOutputStream(File(application.getExternalFilesDir(null), "background.png")).use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                }
                mutableState.value = MainViewState.Saved
            } catch (e: IOException) {
                // Only IOExceptions are caught. The filter state stays, with loading cleared and
                // the message shown.
                FirebaseCrashlytics.getInstance().recordException(e)
                state.loading.value = false
                state.errorMessage.value = application.getString(R.string.error_msg)
            }
        }
    }

    fun clearError() {
        // Clears the message of whichever state is current.
        mutableState.value.errorMessage.value = null
    }

    companion object {
        private const val NEUTRAL_HUE = 0f
        private const val NEUTRAL_SATURATION = 100f
        /**
         * The native ad item's index in items: right after the first wallpaper.
         */
        private const val NATIVE_AD_POSITION = 1
        private val WALLPAPERS = listOf(
            R.drawable.wallpaper_1,
            R.drawable.wallpaper_2,
            R.drawable.wallpaper_3,
            R.drawable.wallpaper_4,
            R.drawable.wallpaper_5
        )

        /**
         * Builds the model from the Application in the creation extras. checkNotNull throws
         * IllegalStateException when APPLICATION_KEY is missing.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                MainViewModel(checkNotNull(extras[APPLICATION_KEY])) as T
        }
    }
}

/**
 * Each state has its own error message and loading flag.
 */
sealed class MainViewState(
    val errorMessage: MutableState<String?> = mutableStateOf(null),
    val loading: MutableState<Boolean> = mutableStateOf(false)
) {
    /**
     * Initial and Saved are objects, so their message and loading flag last for the whole process;
     * a message set on them stays until cleared.
     */
    object Initial : MainViewState()

    /**
     * copy keeps the slider MutableStates. errorMessage and loading, however, are defaults of the
     * base constructor, so every copy, including a new tint, starts with cleared ones.
     */
    data class ShowingFilterBackground(
        val bitmapWithEffect: Bitmap?,
        val hueState: MutableState<Float>,
        val saturationState: MutableState<Float>,
        val isBitmapGrayscale: Boolean
    ) : MainViewState()

    object Saved : MainViewState()
}
