package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Teal serves as both primary and surface.
 */
private val Teal = Color(0xFF00897B)
private val Amber = Color(0xFFFFC107)

/**
 * This is public because it is not one of the scheme's roles.
 */
val DrawerHeaderBackground = Color(0xFFE0F2F1)

/** Lighter than primary, so buttons and switches stand out on the settings screens. */
val SettingsBackground = Color(0xFF80CBC4)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Only a light scheme is given, and the roles not set keep lightColorScheme's defaults.
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Teal,
            onPrimary = Color.White,
            secondary = Amber,
            onSecondary = Color.Black,
            // Mid teal, so the top bar's onSurface and the rate dialog's onPrimary both read on it,
            // and a dark onSurface marks disabled controls on the light background.
            surface = Teal,
            onSurface = Color.Black,
        ),
        content = content
    )
}
