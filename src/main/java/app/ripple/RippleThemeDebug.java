/*
 * Fixed ripple theme that ignores the real content color and always answers as it would for black
 * content in a light theme. Each method wraps its work in its own replaceable group, and adds
 * trace markers only while a trace is running.
 */
package app.ripple;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import graphics.ColorValue;

final class RippleThemeDebug implements RippleTheme {
    public static final RippleThemeDebug INSTANCE = new RippleThemeDebug();

    private RippleThemeDebug() {
    }

    @Override
    public RippleAlpha rippleAlpha(Composer composer, int $changed) {
        // The start and end of the group must stay paired on every path, whether or not tracing is on.
        composer.startReplaceableGroup(-1629816343);
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(-1629816343, $changed, -1, "androidx.compose.material.ripple.DebugRippleTheme.rippleAlpha (RippleTheme.kt:217)");
        // Black has luminance 0, so the light low-luminance preset is chosen.
        RippleAlpha alpha = defaults.rippleAlphaFor(ColorValue.Companion.black(), true);
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventEnd();
        composer.endReplaceableGroup();
        return alpha;
    }

    @Override
    public long defaultColor(Composer composer, int $changed) {
        // Uses its own group key, separate from rippleAlpha's, and closes it before returning.
        composer.startReplaceableGroup(2042140174);
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(2042140174, $changed, -1, "androidx.compose.material.ripple.DebugRippleTheme.defaultColor (RippleTheme.kt:214)");
        // In a light theme the content color is returned unchanged, so this is always black.
        long color = defaults.defaultColorFor(ColorValue.Companion.black(), true);
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventEnd();
        composer.endReplaceableGroup();
        return color;
    }
}
