package app.interstitial

import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Builds the filter of the background editor: saturation in percent (100 keeps the picture's, 0
 * makes it gray), then a turn of the hue by the given degrees that keeps each pixel's luminance.
 */
object ColorFilterFactory {
    /**
     * These are the hue matrix's luminance weights. They sum to 1 (0.213 + 0.715 + 0.072), so gray
     * pixels stay gray.
     */
    private const val LUM_R = 0.213f
    private const val LUM_G = 0.715f
    private const val LUM_B = 0.072f

    fun create(saturation: Int, hue: Int): ColorFilter {
        // setSaturation takes a factor, so 100 gives 1 (unchanged) and 50 gives 0.5.
        val matrix = ColorMatrix().apply { setSaturation(saturation / 100f) }
        // This converts degrees to radians; for example, 180 gives π, a half turn of the hue.
        val angle = hue * PI / 180
        val c = cos(angle).toFloat()
        val s = sin(angle).toFloat()
        // postConcat applies the hue turn after the saturation change.
        matrix.postConcat(
            ColorMatrix(
                floatArrayOf(
                    LUM_R + c * (1 - LUM_R) - s * LUM_R, LUM_G - c * LUM_G - s * LUM_G, LUM_B - c * LUM_B + s * (1 - LUM_B), 0f, 0f,
                    LUM_R - c * LUM_R + s * 0.143f, LUM_G + c * (1 - LUM_G) + s * 0.140f, LUM_B - c * LUM_B - s * 0.283f, 0f, 0f,
                    LUM_R - c * LUM_R - s * (1 - LUM_R), LUM_G - c * LUM_G + s * LUM_G, LUM_B + c * (1 - LUM_B) + s * LUM_B, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        return ColorMatrixColorFilter(matrix)
    }
}
