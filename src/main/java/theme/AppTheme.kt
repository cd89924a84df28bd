package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val Teal = Color(0xFF00897B)
private val DarkTeal = Color(0xFF00695C)
private val Amber = Color(0xFFFFC107)

val DrawerHeaderBackground = Color(0xFFE0F2F1)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Teal,
            onPrimary = Color.White,
            secondary = Amber,
            onSecondary = Color.Black,
            surface = DarkTeal,
            onSurface = Color.White,
        ),
        content = content
    )
}
