package unit

import androidx.compose.ui.unit.Dp

/** Mirrors androidx.compose.ui.unit.Density: dp to pixels. */
interface DensityScope {
    val density: Float

    /**
     * At density 2, toPx(25f) is 50f.
     */
    fun toPx(dp: Float) = dp * density
}

/** Mirrors androidx.compose.ui.unit.Dp for Java callers, which see a Dp as its float. */
class DpValue private constructor() {
    companion object {
        @JvmStatic
        fun of(value: Int) = value.toFloat()

        @JvmStatic
        fun box(value: Float): Any = Dp(value)

        /**
         * This is NaN, so test it with isNaN, since NaN == NaN is false.
         */
        fun unspecified() = Dp.Unspecified.value
    }
}
