package animation

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.LinearEasing

/** Mirrors androidx.compose.animation.core.AnimationSpec. */
interface AnimSpec

object Easings {
    @JvmStatic
    fun linear(): Easing = LinearEasing
}
