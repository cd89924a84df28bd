/*
 * Pins down ripple behaviour: the spec chosen for each interaction, the alpha and colour chosen
 * from content luminance and the theme flag, when a remembered ripple is rebuilt, radius sizes,
 * what a node paints, and how pooled views are handed out. Composables are called directly with
 * the current composer, inside content hosted by setContent.
 */
package app.ripple

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import drawing.DrawingScope
import geometry.Points
import graphics.ColorValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import unit.DensityScope

@RunWith(AndroidJUnit4::class)
class RippleTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The empty rule owns no activity, so one is built here. Waiting for idle lets the assertions
     * read what the content wrote.
     */
    private fun setContent(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)
        compose.waitForIdle()
    }

    private val black = ColorValue.black()
    private val white = ColorValue.white()

    @Test
    fun eachInteractionGetsItsSpec() {
        // rippleSpecFor gives focus and drag a 45 ms tween, while hover and press share one 15 ms
        // spec.
        assertEquals(45, (RippleSpecs.rippleSpecFor(FocusInteraction.Focus()) as TweenSpec<*>).durationMillis)
        assertEquals(45, (RippleSpecs.rippleSpecFor(DragInteraction.Start()) as TweenSpec<*>).durationMillis)
        assertSame(RippleSpecs.rippleSpecFor(HoverInteraction.Enter()), RippleSpecs.rippleSpecFor(PressInteraction.Press(Offset.Zero)))
        assertEquals(15, (RippleSpecs.rippleSpecFor(HoverInteraction.Enter()) as TweenSpec<*>).durationMillis)
        // specFor is a separate table: it gives drag 150 ms, and focus and hover share one
        // instance.
        assertEquals(150, (RippleSpecs.specFor(DragInteraction.Start()) as TweenSpec<*>).durationMillis)
        assertSame(RippleSpecs.specFor(FocusInteraction.Focus()), RippleSpecs.specFor(HoverInteraction.Enter()))
    }

    @Test
    fun alphaAndColourFollowTheContentLuminanceAndTheTheme() {
        val defaults = RippleTheme.defaults
        // With the flag true, black content gets the low-luminance preset and white content the
        // high-luminance one. With the flag false, white content gets the dark preset.
        assertSame(RippleAlphaPresets.lightLowLuminanceAlpha(), defaults.rippleAlphaFor(black, true))
        assertSame(RippleAlphaPresets.lightHighLuminanceAlpha(), defaults.rippleAlphaFor(white, true))
        assertSame(RippleAlphaPresets.darkAlpha(), defaults.rippleAlphaFor(white, false))
        // Of these cases, only black content with the flag false changes colour, and it becomes
        // white.
        assertEquals(white, defaults.defaultColorFor(black, false))
        assertEquals(black, defaults.defaultColorFor(black, true))
        assertEquals(white, defaults.defaultColorFor(white, false))
    }

    @Test
    fun theDebugThemeAlwaysAnswersAsBlackOnLight() {
        var alpha: RippleAlpha? = null
        var color = 0L
        setContent {
            alpha = RippleThemeDebug.INSTANCE.rippleAlpha(currentComposer, 0)
            color = RippleThemeDebug.INSTANCE.defaultColor(currentComposer, 0)
        }
        // The debug theme answers as black content would with the flag true.
        assertSame(RippleAlphaPresets.lightLowLuminanceAlpha(), alpha)
        assertEquals(black, color)
    }

    @Test
    fun aRememberedRippleIsRebuiltOnlyWhenBoundsOrRadiusChange() {
        var radius by mutableStateOf(4f)
        var color by mutableStateOf(black)
        // Each recomposition appends the returned ripple, so the last entry shows whether a new
        // one was made.
        val made = mutableListOf<RippleInstance>()
        lateinit var defaults: RippleInstance
        setContent {
            made += RippleSpecs.rememberRipple(true, radius, color, currentComposer, 0, 0) as RippleInstance
            // With 7 as the last argument, the false and 0f passed here are not used: the asserts
            // find bounded true and a NaN radius.
            defaults = RippleSpecs.rememberRipple(false, 0f, 0L, currentComposer, 0, 7) as RippleInstance
        }
        val first = made.last()
        // A colour change keeps the same instance and only updates its colour state.
        color = white
        compose.waitForIdle()
        assertSame(first, made.last())
        assertEquals(ColorValue.box(white), first.color.value)
        radius = 8f
        compose.waitForIdle()
        assertNotSame(first, made.last())
        assertEquals(true, defaults.bounded)
        assertEquals(Float.NaN, defaults.radius)
    }

    @Test
    fun theRadiusReachesTheCornersAndBoundedRipplesGoFurther() {
        val density = object : DensityScope { override val density = 2f }
        val size = Points.pack(60f, 80f)
        // The unbounded radius is half the diagonal of 60×80, sqrt(30² + 40²) = 50. The bounded
        // radius is 20 larger at density 2.
        assertEquals(50f, RippleSizing.computeRadius(density, false, size))
        assertEquals(70f, RippleSizing.computeRadius(density, true, size))
        assertEquals(60f, RippleSizing.maxRadiusFactor(Points.pack(200f, 100f)), 0.001f)
    }

    @Test
    fun aNodeDrawsTheLatestStateLayerButLeavesPressesToItself() {
        val drawn = mutableListOf<String>()
        val scope = object : DrawingScope {
            override val density = 1f
            override val size = Points.pack(60f, 80f)
            override fun drawRect(color: Long, alpha: Float) { drawn += "rect $color $alpha" }
            override fun drawCircle(color: Long, radius: Float, alpha: Float) { drawn += "circle $color $radius $alpha" }
        }
        val now = CoroutineScope(Dispatchers.Unconfined)
        val color = mutableStateOf(ColorValue.box(white))
        val node = object : RippleNode(false, color) {
            override fun onStarted(interaction: PressInteraction.Press, scope: CoroutineScope) {}
            override fun onEnded(interaction: PressInteraction.Press) {}
            override fun ContentDrawScope.drawIndication() {}
        }
        // A press goes to onStarted, which is empty here, so drawRipple paints nothing for it.
        node.startRipple(PressInteraction.Press(Offset.Zero), now)
        node.drawRipple(scope, 0.5f, black)
        assertEquals(emptyList<String>(), drawn)
        // A hover becomes the state layer and is drawn as a circle of radius 50 at the alpha
        // passed in.
        node.startRipple(HoverInteraction.Enter(), now)
        node.drawRipple(scope, 0.5f, black)
        // An unspecified colour falls back to the node's own colour state, which is white.
        node.drawRipple(scope, 0.25f, ColorValue.unspecified())
        assertEquals(listOf("circle $black 50.0 0.5", "circle $white 50.0 0.25"), drawn)
    }

    @Test
    fun aPoolOfFiveViewsIsReusedInTurn() {
        val group = PooledViewGroup(ApplicationProvider.getApplicationContext())
        val detached = mutableListOf<Int>()
        val items = (0..6).map { n -> object : PoolItem { override fun detach() { detached += n } } }
        val views = items.take(5).map { group.obtain(it) }
        assertEquals(5, views.toSet().size)
        assertSame(views[0], group.obtain(items[0]))

        // Item 5 takes views[0] and detaches item 0, even though item 0 was just asked for again:
        // views are reused in turn, not by most recent use.
        assertSame(views[0], group.obtain(items[5]))
        assertEquals(listOf(0), detached)
        // Releasing item 5 frees views[0] for item 6, and no sixth child is added.
        group.release(items[5])
        assertSame(views[0], group.obtain(items[6]))
        assertEquals(5, group.childCount)
    }
}
