/*
 * Models the picker's three screens as a sealed hierarchy. Each state object owns a nullable
 * message in Compose state that the view model sets or clears in place. Because messageState is
 * not a constructor property, it is left out of data-class equality.
 */
package clock.wallpaper.picker

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

sealed class WallpaperClockState(
    val messageState: MutableState<String?> = mutableStateOf(null)
) {
    data class ShowingWallpaperClockTypes(
        val clockSkinList: List<ClockSettingsListItem>,
        val switchDateValue: MutableState<Boolean>,
        val switchBackgroundValue: MutableState<Boolean>,
        val switch24hValue: MutableState<Boolean>,
        val is24hSwitchEnabled: MutableState<Boolean>,
        val isBackgroundSwitchEnabled: MutableState<Boolean>
    ) :
        WallpaperClockState()

    data class ShowingWallpaperClockEffects(val clockEffectsList: List<ClockSettingsListItem>) :
        WallpaperClockState()

    data class WallpaperSetSuccess(val isAnimationPlaying: Boolean, val showRateDialog: Boolean) :
        WallpaperClockState()
}
