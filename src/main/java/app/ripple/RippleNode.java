package app.ripple;

import coroutines.TaskScope;

import drawing.DrawingScope;

import indication.VisualIndicationInstance;

import interaction.PressEvent;
import interaction.UserInteraction;

import runtime.StateHolder;

/**
 * Forwards drawing and interactions to a RippleDelegate. Subclasses only react to a press starting
 * and ending.
 */
public abstract class RippleNode implements VisualIndicationInstance {
    private final RippleDelegate delegate;

    /**
     * The delegate is created once here, and bounded and the color state are fixed for the node's
     * lifetime.
     */
    public RippleNode(boolean bounded, StateHolder color) {
        delegate = new RippleDelegate(bounded, color);
    }

    public final void drawRipple(DrawingScope drawScope, float alpha, long color) {
        delegate.draw(drawScope, alpha, color);
    }

    public final void startRipple(UserInteraction interaction, TaskScope scope) {
        delegate.onInteraction(interaction, scope);
    }

    public abstract void onStarted(PressEvent interaction, TaskScope scope);

    public abstract void onEnded(PressEvent interaction);
}
