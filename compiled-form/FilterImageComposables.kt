/*
 * Supplies four composable bodies for the filter-image screen: a refresh icon, an upper-cased next
 * label, and two preview bodies. Each field passes a private singleton and a fixed key to
 * x0.c_2.c. That same key is passed to q_2.Q inside the singleton's invoke. filterScreenPreview
 * hands previewScreenContent to ContentAndBannerScreen, and that content builds a MainViewModel
 * from the current view-model store owner and renders FilterImage over a decoded sample wallpaper.
 * Every body follows one shape: a skip test, then q_2.Q when q_2.H() holds, then the content, then
 * q_2.P under the same test.
 */
package app.ui.composables

import a0.f0_2
import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.platform.m0_2
import androidx.lifecycle.a1_2
import com.meltalio.coolclockwidget.R
import java.util.Locale
import kotlin.jvm.internal.Lambda
import p0.n_2
import p0.q_2
import clock.wallpaper.picker.MainViewModel
import clock.wallpaper.picker.MainViewState

object FilterImageComposables {

    /**
     * Refresh icon shown inside the outlined button.
     */
    var outlinedRefreshIcon: Function3<f0_2, n_2, Int, Unit> =
        x0.c_2.c(
            2101495188,
            false,
            OutlinedRefreshIconContent
        )

    /**
     * Upper-cased "next" label shown inside the button.
     */
    var nextButtonLabel: Function3<f0_2, n_2, Int, Unit> =
        x0.c_2.c(
            1552232534,
            false,
            NextButtonLabelContent
        )

    /**
     * Filter screen with a [MainViewModel] and a sample wallpaper bitmap;
     * the next action does nothing.
     */
    var previewScreenContent: Function2<n_2, Int, Unit> =
        x0.c_2.c(
            -70765113,
            false,
            PreviewViewModelContent
        )

    /**
     * Hosts [previewScreenContent] inside the content-and-banner screen.
     */
    var filterScreenPreview: Function2<n_2, Int, Unit> =
        x0.c_2.c(
            -405090237,
            false,
            PreviewScreenHost
        )

    /**
     * The key 2101495188 here matches the one given to x0.c_2.c for outlinedRefreshIcon and the
     * one passed to q_2.Q below.
     */
    private object OutlinedRefreshIconContent :
        Lambda<Unit>(3),
        Function3<f0_2, n_2, Int, Unit> {

        override fun invoke(
            scope: f0_2,
            composer: n_2,
            changed: Int
        ) {
            // The content is left out only when changed masked with 81 equals 16 and composer.s()
            // is true, and composer.z() runs instead. For example, changed 17 masks to 17, so the
            // body always runs. Changed 18 masks to 16, so the result then depends on
            // composer.s().
            if ((changed and 81) != 16 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        2101495188,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$FilterImageScreenKt.lambda-1.<anonymous> (FilterImageScreen.kt:122)"
                    )
                }

                // The icon gets the l0.j_2 image built from j0.a_2.b_2.a, the content description
                // "Refresh", no modifier, and a tint read from n0.n0_2 through this composer.
                n0.i0_2.b(
                    l0.j_2.a(j0.a_2.b_2.a),
                    "Refresh",
                    null,
                    n0.n0_2.a.a(composer, n0.n0_2.b).o(),
                    composer,
                    48,
                    4
                )
                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }
    }

    private object NextButtonLabelContent :
        Lambda<Unit>(3),
        Function3<f0_2, n_2, Int, Unit> {

        override fun invoke(
            scope: f0_2,
            composer: n_2,
            changed: Int
        ) {
            if ((changed and 81) != 16 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        1552232534,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$FilterImageScreenKt.lambda-2.<anonymous> (FilterImageScreen.kt:132)"
                    )
                }

                // Upper-casing with Locale.ROOT keeps the label the same on every device locale. A
                // string "next" always becomes "NEXT", even under locales with special case rules
                // for letters such as i.
                n0.n1_2.b(
                    d2.g_2.a(
                        R.string.next,
                        composer,
                        6
                    ).uppercase(Locale.ROOT),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131070
                )

                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }
    }

    private object PreviewViewModelContent :
        Lambda<Unit>(2),
        Function2<n_2, Int, Unit> {

        override fun invoke(
            composer: n_2,
            changed: Int
        ) {
            // Two-argument bodies use mask 11 and compare with 2. Changed 3 masks to 3 and always
            // runs, while changed 2 masks to 2 and may skip when composer.s() is true.
            if ((changed and 11) != 2 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        -70765113,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$FilterImageScreenKt.lambda-3.<anonymous> (FilterImageScreen.kt:146)"
                    )
                }

                // This composer.e call is matched by the composer.N() call after the view model is
                // built, so the lookup steps sit between the two.
                composer.e(1729797275)
                // With no view-model store owner available, the preview stops with an
                // IllegalStateException carrying the message below, instead of going on without a
                // view model.
                val viewModelStoreOwner: a1_2 =
                    h4.a_2.a_6.a(composer, 6)
                        ?: throw IllegalStateException(
                            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                                .toString()
                        )
                // Owners that are androidx.lifecycle.j_2 supply their own extras through e(). Any
                // other owner falls back to g4.a_2.a_3.b.
                val defaultExtras: g4.a_2 =
                    if (viewModelStoreOwner is androidx.lifecycle.j_2) {
                        viewModelStoreOwner.e()
                    } else {
                        g4.a_2.a_3.b
                    }
                val viewModel: MainViewModel =
                    h4.c_2.b(
                        MainViewModel::class,
                        viewModelStoreOwner,
                        null,
                        null,
                        defaultExtras,
                        composer,
                        0,
                        0
                    )
                composer.N()

                // The sample state always shows the wallpaper_1 bitmap, decoded from the resources
                // of the Context read through composer.M, with refreshing false. onNext ignores
                // the click.
                FilterImage(
                    viewModel = viewModel,
                    viewState = MainViewState.ShowingFilterBackground(
                        photoBackground = BitmapFactory.decodeResource(
                            (composer.M<Context>(m0_2.g())).resources,
                            R.drawable.wallpaper_1
                        ),
                        refreshing = false
                    ),
                    modifier = null,
                    onNext = {},
                    composer = composer,
                    changed = 3144,
                    defaults = 4
                )

                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }
    }

    private object PreviewScreenHost :
        Lambda<Unit>(2),
        Function2<n_2, Int, Unit> {

        override fun invoke(
            composer: n_2,
            changed: Int
        ) {
            if ((changed and 11) != 2 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        -405090237,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$FilterImageScreenKt.lambda-4.<anonymous> (FilterImageScreen.kt:145)"
                    )
                }
                // The previewScreenContent field is read at each call, so assigning a new lambda
                // to that var changes what this host shows.
                ContentAndBannerScreen(
                    topBarContent = null,
                    content = FilterImageComposables.previewScreenContent,
                    composer = composer,
                    changed = 48,
                    defaults = 1
                )
                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }
    }
}
