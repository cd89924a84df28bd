/*
 * Shared pieces for the settings screens: fixed icons, a full-size frame in the settings
 * background colour, HTML text shown through a platform TextView, and centred body text. None of
 * the composables keeps state of its own. Each one draws only from its arguments and the theme
 * around it.
 */
package app.ui.composables

import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import theme.SettingsBackground

/**
 * Material icons read once when the file loads, so changing one here changes it wherever the name
 * is used.
 */
val ButtonVector: ImageVector = Icons.Filled.Wallpaper
val ListVector: ImageVector = Icons.Filled.List
val LegalVector: ImageVector = Icons.Filled.Gavel
val PrivacyPoliccyVector: ImageVector = Icons.Filled.PrivacyTip
val ShareVector: ImageVector = Icons.Filled.Share
val MoreAppsVector: ImageVector = Icons.Filled.Apps

/** The settings screens' frame: the theme's light teal under the content. */
@Composable
fun TealBackgroundScaffold(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier comes first, so its padding or size limits apply outside the fill and
    // the background.
    Box(modifier = modifier.fillMaxSize().background(SettingsBackground)) {
        content()
    }
}

/** Shows HTML markup in a TextView, which renders it. */
@Composable
fun HtmlText(modifier: Modifier = Modifier, text: String, fontSize: TextUnit, gravity: Int) {
    // The factory builds the TextView once. The update lambda runs after that and again on
    // recomposition, so text, size and gravity are all set there. textSize reads the number as
    // scaled pixels, so 16.sp gives 16.
    AndroidView(
        modifier = modifier,
        factory = { context -> TextView(context) },
        update = {
            it.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            it.textSize = fontSize.value
            it.gravity = gravity
        }
    )
}

@Composable
fun BodyText(text: String) {
    Text(
        text = text,
        color = MaterialTheme.colorScheme.onBackground,
        style = MaterialTheme.typography.bodyMedium,
        textAlign = TextAlign.Center
    )
}
