package app.ripple;

import androidx.compose.foundation.Indication;
import androidx.compose.runtime.State;

/**
 * Mirrors androidx.compose.material.ripple's ripple: its bounds, radius (a Dp as its float) and
 * colour state. The constructor is the compiled form of one that takes a Dp, whose marker is unused.
 */
public final class RippleInstance implements Indication {
    public final boolean bounded;
    public final float radius;
    public final State color;

    /**
     * The marker argument is neither stored nor read; only bounded, radius and color are kept.
     */
    public RippleInstance(boolean bounded, float radius, State color, Object marker) {
        this.bounded = bounded;
        this.radius = radius;
        this.color = color;
    }
}
