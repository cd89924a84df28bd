/*
 * Base for a ripple indication that hands drawing and interaction handling to a RippleDelegate
 * built from the bounded flag and the color state. drawRipple and startRipple forward straight to
 * that delegate. Subclasses supply onStarted and onEnded to react to press interactions.
 */
package app.ripple;

import androidx.compose.foundation.IndicationInstance;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.runtime.State;

import drawing.DrawingScope;

import kotlinx.coroutines.CoroutineScope;

public abstract class RippleNode implements IndicationInstance {
    private final RippleDelegate delegate;

    public RippleNode(boolean bounded, State color) {
        delegate = new RippleDelegate(bounded, color);
    }

    public final void drawRipple(DrawingScope drawScope, float alpha, long color) {
        delegate.draw(drawScope, alpha, color);
    }

    public final void startRipple(Interaction interaction, CoroutineScope scope) {
        delegate.onInteraction(interaction, scope);
    }

    public abstract void onStarted(PressInteraction.Press interaction, CoroutineScope scope);

    public abstract void onEnded(PressInteraction.Press interaction);
}
