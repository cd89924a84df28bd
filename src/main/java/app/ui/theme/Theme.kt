/*
 * Fixed values: an opaque background colour and a 24 dp rounded-corner shape.
 */
package app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val ContentBackground = Color(0xFFECEFF1)

val DialogShape = RoundedCornerShape(24.dp)
