package app.ripple;

import graphics.ColorValue;

import runtime.GroupComposer;
import runtime.Tracing;

/**
 * Always treats black as the content color in a light theme, whatever the surrounding colors are.
 */
final class RippleThemeDebug implements RippleTheme {
    public static final RippleThemeDebug INSTANCE = new RippleThemeDebug();

    private RippleThemeDebug() {
    }

    @Override
    public RippleAlphaSpec rippleAlpha(GroupComposer composer, int $changed) {
        // startGroup and endGroup must stay paired on every path, whether or not tracing is on.
        composer.startGroup(-1629816343);
        if (Tracing.isTracing())
            Tracing.traceStart(-1629816343, $changed, -1, "androidx.compose.material.ripple.DebugRippleTheme.rippleAlpha (RippleTheme.kt:217)");
        // Black has luminance 0, which is not above 0.5, so the result is always
        // lightLowLuminanceAlpha.
        RippleAlphaSpec alpha = defaults.rippleAlphaFor(ColorValue.Companion.black(), true);
        if (Tracing.isTracing())
            Tracing.traceEnd();
        composer.endGroup();
        return alpha;
    }

    @Override
    public long defaultColor(GroupComposer composer, int $changed) {
        composer.startGroup(2042140174);
        if (Tracing.isTracing())
            Tracing.traceStart(2042140174, $changed, -1, "androidx.compose.material.ripple.DebugRippleTheme.defaultColor (RippleTheme.kt:214)");
        // In a light theme defaultColorFor returns the content color unchanged, so the result is
        // always black.
        long color = defaults.defaultColorFor(ColorValue.Companion.black(), true);
        if (Tracing.isTracing())
            Tracing.traceEnd();
        composer.endGroup();
        return color;
    }
}
