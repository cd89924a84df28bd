package drawing

import unit.DensityScope

/** Mirrors androidx.compose.ui.graphics.drawscope.DrawScope: where a ripple is drawn. */
interface DrawingScope : DensityScope {
    /** The packed size of the area (see geometry.SizeOps). */
    val size: Long

    /**
     * There are no bounds. The colour is a packed long as graphics.ColorValue gives it.
     */
    fun drawRect(color: Long, alpha: Float)

    fun drawCircle(color: Long, radius: Float, alpha: Float)
}
