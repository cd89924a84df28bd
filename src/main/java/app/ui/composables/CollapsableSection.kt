/*
 * Holds a titled list of text rows with an icon and optional link.
 */
package app.ui.composables

import androidx.compose.ui.graphics.vector.ImageVector

data class CollapsableSection(
    val title: String,
    val rows: List<String>,
    val icon: ImageVector,
    val link: String? = null
)
