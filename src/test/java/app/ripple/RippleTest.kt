package app.ripple

import animation.TweenAnimation
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import coroutines.TaskScope
import drawing.DrawingScope
import geometry.Points
import graphics.ColorValue
import interaction.DragBegin
import interaction.FocusGain
import interaction.HoverStart
import interaction.PressEvent
import interaction.UserInteraction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import runtime.GroupComposer
import runtime.StateHolder
import unit.DensityScope

@RunWith(AndroidJUnit4::class)
class RippleTest {
    /** Slots read in order, as a composition reads them; each composition starts again at 0. */
    private class SlotComposer : GroupComposer {
        val slots = mutableListOf<Any?>()
        var index = 0
        var openGroups = 0

        override fun startGroup(key: Int) { openGroups++ }
        override fun endGroup() { openGroups-- }
        override fun changed(value: Any?): Boolean {
            val old = slots.getOrElse(index) { GroupComposer.empty() }
            put(value)
            return old != value
        }
        override fun rememberedValue(): Any? = slots.getOrElse(index) { GroupComposer.empty() }.also { index++ }
        override fun updateRememberedValue(value: Any?) { index--; put(value) }
        private fun put(value: Any?) {
            if (index < slots.size) slots[index] = value else slots += value
            index++
        }
    }

    private val black = ColorValue.black()
    private val white = ColorValue.white()

    @Test
    fun eachInteractionGetsItsSpec() {
        assertEquals(45, (RippleSpecs.rippleSpecFor(FocusGain()) as TweenAnimation).durationMillis)
        assertEquals(45, (RippleSpecs.rippleSpecFor(DragBegin()) as TweenAnimation).durationMillis)
        assertSame(RippleSpecs.rippleSpecFor(HoverStart()), RippleSpecs.rippleSpecFor(PressEvent()))
        assertEquals(15, (RippleSpecs.rippleSpecFor(HoverStart()) as TweenAnimation).durationMillis)
        assertEquals(150, (RippleSpecs.specFor(DragBegin()) as TweenAnimation).durationMillis)
        assertSame(RippleSpecs.specFor(FocusGain()), RippleSpecs.specFor(HoverStart()))
    }

    @Test
    fun alphaAndColourFollowTheContentLuminanceAndTheTheme() {
        val defaults = RippleTheme.defaults
        assertSame(RippleAlphaPresets.lightLowLuminanceAlpha(), defaults.rippleAlphaFor(black, true))
        assertSame(RippleAlphaPresets.lightHighLuminanceAlpha(), defaults.rippleAlphaFor(white, true))
        assertSame(RippleAlphaPresets.darkAlpha(), defaults.rippleAlphaFor(white, false))
        assertEquals(white, defaults.defaultColorFor(black, false))
        assertEquals(black, defaults.defaultColorFor(black, true))
        assertEquals(white, defaults.defaultColorFor(white, false))
    }

    @Test
    fun theDebugThemeAlwaysAnswersAsBlackOnLight() {
        val composer = SlotComposer()
        assertSame(RippleAlphaPresets.lightLowLuminanceAlpha(), RippleThemeDebug.INSTANCE.rippleAlpha(composer, 0))
        assertEquals(black, RippleThemeDebug.INSTANCE.defaultColor(composer, 0))
        assertEquals(0, composer.openGroups)
    }

    @Test
    fun aRememberedRippleIsRebuiltOnlyWhenBoundsOrRadiusChange() {
        val composer = SlotComposer()
        fun compose(radius: Float, color: Long): RippleInstance {
            composer.index = 0
            return RippleSpecs.rememberRipple(true, radius, color, composer, 0, 0) as RippleInstance
        }
        val first = compose(4f, black)
        val recoloured = compose(4f, white)
        assertSame(first, recoloured)
        assertEquals(ColorValue.box(white), recoloured.color.value)
        assertNotSame(first, compose(8f, white))
        assertEquals(0, composer.openGroups)
        composer.index = 0
        val defaults = RippleSpecs.rememberRipple(false, 0f, 0L, composer, 0, 7) as RippleInstance
        assertEquals(true, defaults.bounded)
        assertEquals(Float.NaN, defaults.radius)
    }

    @Test
    fun theRadiusReachesTheCornersAndBoundedRipplesGoFurther() {
        val density = object : DensityScope { override val density = 2f }
        val size = Points.pack(60f, 80f)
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
        val now = TaskScope { it.run() }
        val color = object : StateHolder { override val value: Any? = ColorValue.box(white) }
        val node = object : RippleNode(false, color) {
            override fun onStarted(interaction: PressEvent, scope: TaskScope) {}
            override fun onEnded(interaction: PressEvent) {}
        }
        node.startRipple(PressEvent(), now)
        node.drawRipple(scope, 0.5f, black)
        assertEquals(emptyList<String>(), drawn)
        node.startRipple(HoverStart(), now)
        node.drawRipple(scope, 0.5f, black)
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

        assertSame(views[0], group.obtain(items[5]))
        assertEquals(listOf(0), detached)
        group.release(items[5])
        assertSame(views[0], group.obtain(items[6]))
        assertEquals(5, group.childCount)
    }
}
