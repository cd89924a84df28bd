/*
 * Holds six composable lambdas, each created once inside an object and shared by every caller. Two
 * call RateDialog with the plain Modifier and empty callbacks. One passes a fixed
 * WallpaperSetSuccess state and the first RateDialog lambda into SuccessScreen. Two draw a
 * thumb-up or thumb-down drawable that fills its bounds, and one shows the not-now label inside a
 * RowScope. Each lambda uses the same guard on the changed bits and composer skipping, wraps its
 * body in an optional trace section, and otherwise skips to its group end.
 */
package app.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.meltalio.coolclockwidget.R
import clock.wallpaper.picker.WallpaperClockState

// Static composable lambdas of the wallpaper settings screens, in their compiled form.
object WallpaperSettingSingletons {
    val settingsLambda1: Function2<Composer?, Int, Unit> = composableLambdaInstance(
        -585744121,
        false
    ) { composer: Composer?, changed: Int ->
        if ((changed and 0xb != 2 || !composer!!.skipping)) {
            // The trace key matches the key given to composableLambdaInstance above, which ties
            // the trace output to this lambda.
            if (isTraceInProgress()) {
                traceEventStart(
                    -585744121,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-1.<anonymous> (WallpaperSettingaComposables.kt:136)"
                )
            }
            // RateDialog gets the plain Modifier and no-op callbacks here, so its buttons do nothing
            // when this lambda is used.
            RateDialog(Modifier, {}, { }, { }) { }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when the masked bits equal 2 and composer.skipping is true, so composer
            // is non-null here.
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val settingsLambda2: Function2<Composer?, Int, Unit> =
        composableLambdaInstance(-245234903, false) { composer: Composer?, changed: Int ->
            if ((changed and 0xb != 2 || !composer!!.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -245234903,
                        changed,
                        -1,
                        "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-2.<anonymous> (WallpaperSettingaComposables.kt:133)"
                    )
                }
                // settingsLambda1 is read when this body runs, not when the object is initialised.
                // SuccessScreen receives a state built from false and true, an empty callback, and
                // the RateDialog lambda as its last argument.
                SuccessScreen(
                    WallpaperClockState.WallpaperSetSuccess(false, true),
                    { },
                    WallpaperSettingSingletons.settingsLambda1
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    val thumbUpLambda: Function2<Composer?, Int, Unit> =
        composableLambdaInstance(377303465, false) { composer: Composer?, changed: Int ->
            if ((changed and 0xb != 2 || !composer!!.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        377303465,
                        changed,
                        -1,
                        "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-3.<anonymous> (WallpaperSettingaComposables.kt:182)"
                    )
                }
                // painterResource loads the drawable by resource id, and the literal thumb_up is
                // the content description. fillMaxSize lets the image take all the space its
                // parent allows.
                Image(
                    painterResource(R.drawable.ic_thumb_up),
                    "thumb_up",
                    Modifier.fillMaxSize()
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    val thumbDownLambda: Function2<Composer?, Int, Unit> =
        composableLambdaInstance(-1954613678, false) { composer: Composer?, changed: Int ->
            if ((changed and 0xb != 2 || !composer!!.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1954613678,
                        changed,
                        -1,
                        "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-4.<anonymous> (WallpaperSettingaComposables.kt:186)"
                    )
                }
                // Mirrors thumbUpLambda; only the drawable, the description and the key differ.
                Image(
                    painterResource(R.drawable.ic_thumb_down),
                    "thumb_down",
                    Modifier.fillMaxSize()
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    val notNowButtonLambda: Function3<RowScope, Composer?, Int, Unit> =
        composableLambdaInstance(1028908397, false) { _: RowScope, composer: Composer?, changed: Int ->
            if ((changed and 0x51 != 16 || !composer!!.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1028908397,
                        changed,
                        -1,
                        "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-5.<anonymous> (WallpaperSettingaComposables.kt:198)"
                    )
                }
                // stringResource resolves the label each time this body runs, so the text follows
                // the current resources.
                Text(text = stringResource(R.string.not_now))
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }

    @JvmField
    val settingsLambda6: Function2<Composer?, Int, Unit> =
        composableLambdaInstance(504079234, false) { composer: Composer?, changed: Int ->
            if ((changed and 0xb != 2 || !composer!!.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        504079234,
                        changed,
                        -1,
                        "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}WallpaperSettingaComposablesKt.lambda-6.<anonymous> (WallpaperSettingaComposables.kt:451)"
                    )
                }
                // This is the same RateDialog call as in settingsLambda1 but under its own key, so
                // the two fields hold separate instances.
                RateDialog(Modifier, {}, { }, { }) { }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
}
