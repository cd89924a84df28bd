package geometry

import kotlin.math.sqrt

// Mirror androidx.compose.ui.geometry's Offset and Size: two floats packed in one long, the first
// in the high 32 bits.

object Points {
    @JvmStatic
    fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}

object SizeOps {
    @JvmStatic
    fun width(size: Long) = Float.fromBits((size shr 32).toInt())

    @JvmStatic
    fun height(size: Long) = Float.fromBits(size.toInt())
}

object PointOps {
    /** The distance of the point from the origin. */
    @JvmStatic
    fun distance(point: Long): Float {
        // Points share the packing of sizes, so SizeOps reads x and y; for example, (30, 40) gives
        // 50.
        val x = SizeOps.width(point)
        val y = SizeOps.height(point)
        return sqrt(x * x + y * y)
    }
}
