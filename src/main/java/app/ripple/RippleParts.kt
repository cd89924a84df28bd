package app.ripple

import android.content.Context
import android.view.View
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import drawing.DrawingScope
import graphics.ColorValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The alphas of material ripples. */
object RippleAlphaPresets {
    private val lightHighLuminance = RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f)
    private val lightLowLuminance = RippleAlpha(0.08f, 0.12f, 0.04f, 0.12f)
    /**
     * This differs from lightLowLuminance only in the pressed alpha, which is 0.10 against 0.12.
     */
    private val dark = RippleAlpha(0.08f, 0.12f, 0.04f, 0.10f)

    @JvmStatic
    fun lightHighLuminanceAlpha() = lightHighLuminance

    @JvmStatic
    fun lightLowLuminanceAlpha() = lightLowLuminance

    @JvmStatic
    fun darkAlpha() = dark
}

/**
 * Draws the state layer of the latest hover, focus or drag; presses are the node's own. An
 * unspecified colour at draw time takes the node's colour state, a boxed colour (see ColorValue.box).
 */
class RippleDelegate(private val bounded: Boolean, private val color: State<*>) {
    private var current: Interaction? = null

    fun onInteraction(interaction: Interaction, scope: CoroutineScope) {
        // Presses never replace the current layer. The write happens in a launched coroutine, so a
        // draw can still see the previous interaction.
        if (interaction !is PressInteraction) scope.launch { current = interaction }
    }

    fun draw(scope: DrawingScope, alpha: Float, color: Long) {
        // Nothing is drawn until a non-press interaction has been recorded.
        if (current == null) return
        // The colour state must hold a Color; any other value fails this cast.
        val layerColor = if (color == ColorValue.unspecified()) (this.color.value as Color).value.toLong() else color
        // A bounded ripple fills the whole area, while an unbounded one draws a circle of the
        // computed radius.
        if (bounded) scope.drawRect(layerColor, alpha)
        else scope.drawCircle(layerColor, RippleSizing.computeRadius(scope, false, scope.size), alpha)
    }
}

/** Mirrors androidx.compose.material.ripple.RippleHostKey: what holds a pooled view while it draws. */
interface PoolItem {
    /** Lets go of the view it holds. */
    fun detach()
}

/** A view that draws one item's ripple; reset leaves it blank for the next item. */
class PooledView(context: Context) : View(context) {
    fun reset() {
        isPressed = false
        invalidate()
    }
}
