/*
 * Computes ripple radii from a packed size value.
 */
package app.ripple;

import geometry.PointOps;
import geometry.Points;
import geometry.SizeOps;

import unit.DensityScope;
import unit.DpValue;

public abstract class RippleSizing {
    private static final float ExtraPaddingDp = DpValue.of(10);

    public static final float maxRadiusFactor(long size) {
        // Example: a 200 by 100 size gives 200 * 0.3 = 60.
        return Math.max(SizeOps.width(size), SizeOps.height(size)) * 0.3f;
    }

    /**
     * Starts from half the diagonal: 300 by 400 gives 500 / 2 = 250. Bounded ripples add the 10 dp
     * padding converted to pixels.
     */
    public static final float computeRadius(DensityScope density, boolean bounded, long size) {
        float radius = PointOps.distance(Points.pack(SizeOps.width(size), SizeOps.height(size))) / 2f;
        return bounded
                ? radius + density.toPx(ExtraPaddingDp)
                : radius;
    }
}
