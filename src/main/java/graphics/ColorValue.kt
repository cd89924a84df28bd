package graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** Mirrors androidx.compose.ui.graphics.Color for Java callers, which see a colour as its packed long. */
class ColorValue private constructor() {
    companion object {
        /**
         * toLong keeps the bits of the ULong, so box(white()) gives Color.White back.
         */
        fun unspecified() = Color.Unspecified.value.toLong()

        fun white() = Color.White.value.toLong()

        fun black() = Color.Black.value.toLong()

        @JvmStatic
        fun box(color: Long): Any = Color(color.toULong())
    }
}

object ColorFunctions {
    @JvmStatic
    fun luminance(color: Long) = Color(color.toULong()).luminance()
}
