package clock.wallpaper.picker

/**
 * A clock skin or effect of the settings list: its drawable's name, the selected drawable's name,
 * and whether it is chosen.
 */
data class ClockSettingsListItem(
    val resourceName: String,
    val selectedLayoutName: String,
    val isSelected: Boolean
)
