package animation;

import androidx.compose.animation.core.Easing;
import androidx.compose.animation.core.EasingKt;

/**
 * Mirrors androidx.compose.animation.core.TweenSpec. The constructor is the compiled form of one
 * with default arguments: each bit of defaults (1 duration, 2 delay, 4 easing) takes that
 * argument's default, and marker is unused.
 */
public final class TweenAnimation implements AnimSpec {
    public final int durationMillis;
    public final int delay;
    public final Easing easing;

    public TweenAnimation(int durationMillis, int delay, Easing easing, int defaults, Object marker) {
        this.durationMillis = (defaults & 1) != 0 ? 300 : durationMillis;
        this.delay = (defaults & 2) != 0 ? 0 : delay;
        this.easing = (defaults & 4) != 0 ? EasingKt.getFastOutSlowInEasing() : easing;
    }
}
