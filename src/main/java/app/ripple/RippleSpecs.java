/*
 * Chooses tween animation specs by interaction type and remembers a RippleInstance across
 * recompositions. rippleSpecFor and specFor are the public entry points to two private lookups
 * whose durations differ by interaction type. rememberRipple takes the Composer together with the
 * $changed and $default arguments of a composable function. It fills omitted arguments from the
 * $default bits and opens and closes replaceable groups in matched pairs.
 */
package app.ripple;

import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.TweenSpec;
import androidx.compose.foundation.Indication;
import androidx.compose.foundation.interaction.DragInteraction;
import androidx.compose.foundation.interaction.FocusInteraction;
import androidx.compose.foundation.interaction.HoverInteraction;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import graphics.ColorValue;

import unit.DpValue;

public abstract class RippleSpecs {
    /**
     * Shared 15 ms linear tween with no delay. Most interactions get this same object, not a copy.
     */
    private static final TweenSpec defaultSpec = new TweenSpec(15, 0, EasingKt.getLinearEasing());

    /**
     * Public entry to the lookup that gives focus and drag starts 45 ms.
     */
    public static final AnimationSpec rippleSpecFor(Interaction interaction) {
        return pressedSpecFor(interaction);
    }

    /**
     * A hover and any unlisted interaction get defaultSpec. Focus and drag get a new 45 tween
     * on every call.
     */
    private static final AnimationSpec pressedSpecFor(Interaction interaction) {
        return interaction instanceof HoverInteraction.Enter
                ? defaultSpec
                : interaction instanceof FocusInteraction.Focus
                ? new TweenSpec(45, 0, EasingKt.getLinearEasing())
                : interaction instanceof DragInteraction.Start
                ? new TweenSpec(45, 0, EasingKt.getLinearEasing())
                : defaultSpec;
    }

    /**
     * Only a drag differs here, with a new 150 tween on each call. All other interactions share
     * defaultSpec.
     */
    private static final AnimationSpec hoveredSpecFor(Interaction interaction) {
        return interaction instanceof HoverInteraction.Enter
                ? defaultSpec
                : interaction instanceof FocusInteraction.Focus
                ? defaultSpec
                : interaction instanceof DragInteraction.Start
                ? new TweenSpec(150, 0, EasingKt.getLinearEasing())
                : defaultSpec;
    }

    /**
     * Public entry to the lookup that gives drag starts 150 ms.
     */
    public static final AnimationSpec specFor(Interaction interaction) {
        return hoveredSpecFor(interaction);
    }

    public static final Indication rememberRipple(boolean bounded, float radius, long color, Composer $composer, int $changed, int $default) {
        // This group is closed just before the return; the two calls must stay paired.
        $composer.startReplaceableGroup(1635163520);
        // Bit 0 of $default marks bounded as omitted, bit 1 radius and bit 2 color. Omitted values
        // become true, an unspecified Dp and an unspecified color. Example: $default 6 keeps the
        // passed bounded but resets radius and color.
        if ((($default & 1) != 0))
            bounded = true;
        if ((($default & 2) != 0))
            radius = DpValue.Companion.unspecified();
        if ((($default & 4) != 0))
            color = ColorValue.Companion.unspecified();
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(1635163520, $changed, -1, "androidx.compose.material.ripple.rememberRipple (Ripple.kt:80)");
        // ($changed >> 6) & 14 moves the color argument's change bits into the slot of
        // rememberUpdatedState's first argument.
        State colorState = SnapshotStateKt.rememberUpdatedState(ColorValue.box(color), $composer, $changed >> 6 & 14);
        Object[] keys = new Object[]{Boolean.valueOf(bounded), DpValue.box(radius)};
        $composer.startReplaceableGroup(511388516);
        // The non-short-circuit | makes changed() run for both keys, so the composer reads both
        // slots each time. A new instance is built only when bounded or radius changed, or when
        // nothing was remembered yet.
        boolean invalid = $composer.changed(keys[0]) | $composer.changed(keys[1]);
        Object remembered = $composer.rememberedValue();
        if (invalid || remembered == Composer.Companion.getEmpty()) {
            // The state object is passed, not the color value, so later color changes reach the
            // existing instance without a rebuild.
            remembered = new RippleInstance(bounded, radius, colorState, null);
            $composer.updateRememberedValue(remembered);
        }
        $composer.endReplaceableGroup();
        RippleInstance ripple = (RippleInstance) remembered;
        if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventEnd();
        $composer.endReplaceableGroup();
        return ripple;
    }
}
