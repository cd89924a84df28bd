package common

/**
 * The selected background, stored as JSON by Gson: a drawable of the app, or a picked picture.
 */
sealed class Wallpaper

data class ResourceWallpaper(val resourceID: Int) : Wallpaper()

/**
 * These are data classes, so wallpapers with equal fields compare equal.
 */
data class UriWallpaper(val uri: String, val isGray: Boolean) : Wallpaper()
