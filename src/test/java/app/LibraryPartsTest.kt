/*
 * Robolectric tests of helper behaviour: LogId registry lookup and removal, the accessibility
 * delegate wrapper, the default-silent logger, back-count pacing of interstitials, the grayscale
 * check, tinting, and the hand-on of wallpaper colours and the default component. Each test builds
 * its inputs in memory and reads the results straight back.
 */
package app

import android.app.WallpaperColors
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ads.WallpaperColorsFactory
import app.extensions.AppComponent
import app.extensions.AppInstance
import app.extensions.getDefaultInstance
import app.interstitial.InterstitialHelper
import app.log.Logger
import app.logging.AccessibilityDelegateWrapper
import app.logging.LogId
import app.logging.LogIdRegistry
import app.logging.Token
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/**
 * AndroidJUnit4 runs the tests under Robolectric, which supplies Bitmap, View and ShadowLog.
 */
@RunWith(AndroidJUnit4::class)
class LibraryPartsTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun aRegisteredLogIdIsFoundAndItsEmptiedMapIsHandedBackAndDropped() {
        val registry = LogIdRegistry()
        val stored = LogId("tap")
        val other = mutableMapOf(LogId("scroll") to Token())
        registry.registerLogIds(mutableMapOf(stored to Token()))
        registry.registerLogIds(other)
        // Lookup is by equality: a new LogId with the same name finds the registered instance,
        // which assertSame checks.
        assertSame(stored, registry.findLogId(LogId("tap")))

        val emptied = mutableListOf<Map<LogId, Token>>()
        // The callback receives the map the removal left empty, once. A name that is not
        // registered never calls it, so the count stays at 1.
        registry.removeLogId(LogId("tap")) { emptied += it }
        assertEquals(1, emptied.size)
        assertNull(registry.findLogId(LogId("tap")))
        registry.removeLogId(LogId("missing")) { emptied += it }
        assertEquals(1, emptied.size)
        // Neither removal touched the other map.
        assertSame(other.keys.single(), registry.findLogId(LogId("scroll")))

        // With an equal (empty) map registered first, the emptied map itself is unregistered.
        val empty = mutableMapOf<LogId, Token>()
        val holder = mutableMapOf(LogId("x") to Token())
        registry.registerLogIds(empty)
        registry.registerLogIds(holder)
        registry.removeLogId(LogId("x")) { emptied += it }
        assertSame(holder, emptied.last())
        val later = LogId("late")
        // The empty map registered first stays registered: an id added to it later is found, which
        // shows removal went by identity.
        empty[later] = Token()
        assertSame(later, registry.findLogId(LogId("late")))
    }

    @Test
    fun theAccessibilityWrapperAsksItsDelegateOrFallsBackAndAddsItsInfoLast() {
        val view = View(context)
        // A real node info, wrapped, so the writes can be read back.
        val info = AccessibilityNodeInfoCompat.wrap(AccessibilityNodeInfo.obtain())
        val delegate = object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                info.contentDescription = "from delegate"
                info.className = "Delegate"
            }
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?) = true
        }
        // The wrapper's callback runs after the delegate, so its description wins while the
        // delegate's class name stays.
        AccessibilityDelegateWrapper(delegate) { _, added -> added.contentDescription = "from wrapper" }
            .onInitializeAccessibilityNodeInfo(view, info)
        assertEquals("from wrapper", info.contentDescription)
        assertEquals("Delegate", info.className)
        // Actions go to the delegate, whose true comes back; with no delegate the same action
        // gives false.
        assertTrue(AccessibilityDelegateWrapper(delegate) { _, _ -> }.performAccessibilityAction(view, 12345, null))
        assertFalse(AccessibilityDelegateWrapper(null) { _, _ -> }.performAccessibilityAction(view, 12345, null))
    }

    @Test
    fun theLoggerIsSilentByDefault() {
        Logger.debug("quiet", "debug")
        Logger.error("quiet", "error")
        assertFalse(Logger.isEnabled())
        // The test expects no lines under this tag in ShadowLog.
        assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("quiet"))
    }

    @Test
    fun everySecondReturnShowsAnInterstitialUntilTheCountIsReset() {
        val shown = (1..4).map {
            InterstitialHelper.incrementBackCount(context)
            InterstitialHelper.shouldShowInterstitial(context)
        }
        // Checked after each of four increments: false, true, false, true means every even count
        // shows an interstitial.
        assertEquals(listOf(false, true, false, true), shown)
        InterstitialHelper.resetBackCount(context)
        assertEquals(0, InterstitialHelper.getBackCount(context))
    }

    @Test
    fun aPictureIsGrayscaleUntilTwoPercentOfItsPixelsHaveColour() {
        // 10 by 10 gives 100 pixels. One red pixel is 1 percent and the picture still counts as
        // grayscale; a second coloured pixel makes 2 percent and the check turns false.
        val picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        picture.setPixel(0, 0, Color.RED)
        assertTrue(InterstitialHelper.isMostlyGrayscale(picture))
        picture.setPixel(1, 0, Color.BLUE)
        assertFalse(InterstitialHelper.isMostlyGrayscale(picture))
    }

    @Test
    fun tintingDrawsANewPictureWithTheFilter() = runBlocking {
        val picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }
        // Saturation 0 removes colour, so red and green come out equal. Reading the source
        // afterwards shows the tint draws into a new bitmap.
        val gray = InterstitialHelper.tintBitmap(picture, 0, 0)
        val pixel = gray.getPixel(0, 0)
        assertEquals(Color.red(pixel), Color.green(pixel))
        assertEquals(Color.rgb(200, 40, 40), picture.getPixel(0, 0))
        // A turn of 120 degrees at full saturation moves the red-heavy colour so that green
        // exceeds red.
        val turned = InterstitialHelper.tintBitmap(picture, 120, 100).getPixel(0, 0)
        assertTrue(Color.green(turned) > Color.red(turned))
    }

    @Test
    fun wallpaperColoursAndTheDefaultInstanceAreHandedOn() {
        val colors: WallpaperColors = WallpaperColorsFactory.newWallpaperColors(Color.valueOf(Color.RED), Color.valueOf(Color.GREEN), Color.valueOf(Color.BLUE))
        // The colours go in as Color objects and are compared as ARGB ints.
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE), listOf(colors.primaryColor, colors.secondaryColor, colors.tertiaryColor!!).map { it.toArgb() })
        // A Holder's default instance is the app-wide AppInstance, checked by identity.
        assertSame(AppInstance.getInstance(), object : AppComponent.Holder {}.getDefaultInstance())
    }
}
