package app.ripple;

import indication.VisualIndication;

import runtime.StateHolder;

/**
 * Mirrors androidx.compose.material.ripple's ripple: its bounds, radius (a Dp as its float) and
 * colour state. The constructor is the compiled form of one that takes a Dp, whose marker is unused.
 */
public final class RippleInstance implements VisualIndication {
    public final boolean bounded;
    public final float radius;
    public final StateHolder color;

    public RippleInstance(boolean bounded, float radius, StateHolder color, Object marker) {
        this.bounded = bounded;
        this.radius = radius;
        this.color = color;
    }
}
