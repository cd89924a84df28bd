package app.ripple;

import animation.AnimSpec;
import animation.Easings;
import animation.TweenAnimation;

import graphics.ColorValue;

import indication.VisualIndication;

import interaction.DragBegin;
import interaction.FocusGain;
import interaction.HoverStart;
import interaction.UserInteraction;

import runtime.GroupComposer;
import runtime.StateFunctions;
import runtime.StateHolder;
import runtime.Tracing;

import unit.DpValue;

public abstract class RippleSpecs {
    /**
     * Shared instance for all fallback cases, so those calls return the same object each time.
     */
    private static final TweenAnimation defaultSpec = new TweenAnimation(15, 0, Easings.linear(), 2, null);

    /**
     * rippleSpecFor uses the pressed table below, while specFor uses the hovered table.
     */
    public static final AnimSpec rippleSpecFor(UserInteraction interaction) {
        return pressedSpecFor(interaction);
    }

    /**
     * HoverStart and any unlisted interaction get defaultSpec. Focus and drag get a new 45 tween
     * on every call.
     */
    private static final AnimSpec pressedSpecFor(UserInteraction interaction) {
        return interaction instanceof HoverStart
                ? defaultSpec
                : interaction instanceof FocusGain
                ? new TweenAnimation(45, 0, Easings.linear(), 2, null)
                : interaction instanceof DragBegin
                ? new TweenAnimation(45, 0, Easings.linear(), 2, null)
                : defaultSpec;
    }

    /**
     * Only DragBegin differs here, with a new 150 tween on each call. All other interactions share
     * defaultSpec.
     */
    private static final AnimSpec hoveredSpecFor(UserInteraction interaction) {
        return interaction instanceof HoverStart
                ? defaultSpec
                : interaction instanceof FocusGain
                ? defaultSpec
                : interaction instanceof DragBegin
                ? new TweenAnimation(150, 0, Easings.linear(), 2, null)
                : defaultSpec;
    }

    public static final AnimSpec specFor(UserInteraction interaction) {
        return hoveredSpecFor(interaction);
    }

    public static final VisualIndication rememberRipple(boolean bounded, float radius, long color, GroupComposer $composer, int $changed, int $default) {
        $composer.startGroup(1635163520);
        // Each $default bit marks an omitted argument: 1 for bounded, 2 for radius, 4 for color.
        // An omitted argument becomes true or unspecified.
        if ((($default & 1) != 0))
            bounded = true;
        if ((($default & 2) != 0))
            radius = DpValue.Companion.unspecified();
        if ((($default & 4) != 0))
            color = ColorValue.Companion.unspecified();
        if (Tracing.isTracing())
            Tracing.traceStart(1635163520, $changed, -1, "androidx.compose.material.ripple.rememberRipple (Ripple.kt:80)");
        // Color is passed as remembered state, so color changes reach the existing ripple without
        // rebuilding it.
        StateHolder colorState = StateFunctions.rememberUpdated(ColorValue.box(color), $composer, $changed >> 6 & 14);
        Object[] keys = new Object[]{Boolean.valueOf(bounded), DpValue.box(radius)};
        $composer.startGroup(511388516);
        // Non-short-circuit |, so changed() runs for both keys every time. The ripple is rebuilt
        // only when bounded or radius changes, or on first use.
        boolean invalid$iv = $composer.changed(keys[0]) | $composer.changed(keys[1]);
        Object it$iv = $composer.rememberedValue();
        if (invalid$iv || it$iv == GroupComposer.Companion.empty()) {
            it$iv = new RippleInstance(bounded, radius, colorState, null);
            $composer.updateRememberedValue(it$iv);
        }
        $composer.endGroup();
        RippleInstance ripple = (RippleInstance) it$iv;
        if (Tracing.isTracing())
            Tracing.traceEnd();
        $composer.endGroup();
        return ripple;
    }
}
