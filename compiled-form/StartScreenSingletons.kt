/*
 * Holds five composable lambdas, each created once inside an object so that every caller reuses
 * the same instance as a content slot. Two take a RowScope receiver and show a single Text: one
 * shows the upper-cased continue label and the other shows the dialog OK label. The other three
 * take no receiver and call gdprDialog, startLottieAnimation and continueScreen with fixed
 * arguments. Every lambda has the same shape: it checks the changed bits and the skipping state,
 * wraps its body in a trace section when tracing is on, and otherwise skips to the end of its
 * group.
 */
package app.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.meltalio.coolclockwidget.R

// Static composable lambdas of the start screen, in their compiled form.
object StartScreenSingletons {

    /**
     * The integer key passed here is reused as the trace key below, and false is passed as the
     * tracked flag.
     */
    val continueButtonLambda: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(-1235140960, false) { _: RowScope, composer: Composer?, changed: Int ->
        if ((changed and 0x51 != 16 || !composer!!.skipping)) {
            // The start and end trace calls are each guarded by the same check, so no trace
            // section is opened while tracing is off.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1235140960,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}StartScreenComposablesKt.lambda-1.<anonymous> (StartScreenComposables.kt:140)"
                )
            }
            // uppercase() with no locale argument uses the root locale, so the label is
            // upper-cased the same way whatever the device locale is.
            val text = stringResource(R.string.continue_to).uppercase()
            Text(text = text)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when the masked bits equal 16 and composer.skipping is true, so
            // composer is non-null here and the earlier content is left in place.
            composer.skipToGroupEnd()
        }
    }

    val dialogOkButtonLambda: Function3<RowScope, Composer?, Int, Unit> = composableLambdaInstance(1380843470, false) { _: RowScope, composer: Composer?, changed: Int ->
        if ((changed and 0x51 != 16 || !composer!!.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1380843470,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}StartScreenComposablesKt.lambda-2.<anonymous> (StartScreenComposables.kt:185)"
                )
            }
            Text(text = stringResource(R.string.dialog_ok))
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val startScreenLambda3: Function2<Composer?, Int, Unit> = composableLambdaInstance(-258347443, false) { composer: Composer?, changed: Int ->
        if ((changed and 0xb != 2 || !composer!!.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -258347443,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}StartScreenComposablesKt.lambda-3.<anonymous> (StartScreenComposables.kt:198)"
                )
            }
            // The plain Modifier and empty callbacks give a dialog instance with no real actions.
            gdprDialog(Modifier, {}) { }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val startScreenLambda4: Function2<Composer?, Int, Unit> = composableLambdaInstance(-1941668623, false) { composer: Composer?, changed: Int ->
        if ((changed and 0xb != 2 || !composer!!.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1941668623,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}StartScreenComposablesKt.lambda-4.<anonymous> (StartScreenComposables.kt:206)"
                )
            }
            startLottieAnimation(true)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    @JvmField
    val startScreenLambda5: Function2<Composer?, Int, Unit> = composableLambdaInstance(688546337, false) { composer: Composer?, changed: Int ->
        if ((changed and 0xb != 2 || !composer!!.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    688546337,
                    changed,
                    -1,
                    "com.acmeapps.clockwallpaperapps.ui.composables.ComposableSingletons${'$'}StartScreenComposablesKt.lambda-5.<anonymous> (StartScreenComposables.kt:215)"
                )
            }
            // continueScreen is given null as its single argument.
            continueScreen(null)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
