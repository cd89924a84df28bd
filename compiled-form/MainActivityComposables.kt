/*
 * Supplies four composable bodies for the main activity: a layout of a background row and a
 * clickable row, a photo card box, a top bar, and a host that places that top bar inside
 * ContentAndBannerScreen. Each field passes a private singleton and a fixed key to x0.c_2.c, and
 * each body runs unless the skip test holds. The layout and card bodies emit their nodes step by
 * step. For each node they get a measure policy, read a key hash and locals, call composer.A or
 * composer.F, push policy, locals and key hash through an updater, and run the modifier content.
 * They then close with N and O calls in reverse order of the openings.
 */
package app.ui.composables

import android.app.Activity
import androidx.compose.foundation.layout.m_2
import com.meltalio.coolclockwidget.R
import kotlin.jvm.internal.Lambda
import model.ActivityScope
import p0.n_2
import p0.q_2
import theme.AppColors

object MainActivityComposables {
    /**
     * Full-size layout with a background row and a clickable row holding an indicator.
     */
    var mainScreenLayout: Function2<n_2, Int, Unit> =
        x0.c_2.c(
            -477071599,
            false,
            MainScreenLayoutContent
        )

    /**
     * Card content: an add-photo image centered in a box sized to the wallpaper's aspect ratio.
     */
    var photoCardContent: Function3<a0.h_2, n_2, Int, Unit> =
        x0.c_2.c(
            1589657852,
            false,
            PhotoCardContent
        )

    /**
     * Top bar with its default colors and a no-op action.
     */
    var topBarContent: Function2<n_2, Int, Unit> =
        x0.c_2.c(
            1516348812,
            false,
            TopBarContent
        )

    /**
     * Wraps [topBarContent] in the content-and-banner screen.
     */
    var topBarPreview: Function2<n_2, Int, Unit> =
        x0.c_2.c(
            349464072,
            false,
            TopBarPreviewHost
        )

    private object MainScreenLayoutContent :
        Lambda<Unit>(2),
        Function2<n_2, Int, Unit> {

        override fun invoke(
            composer: n_2,
            changed: Int
        ) {
            // The skip test is the same as in the other two-argument bodies: mask 11 compared with
            // 2, together with composer.s().
            if ((changed and 11) != 2 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        -477071599,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$MainActivityComposablesKt.lambda-1.<anonymous> (MainActivityComposables.kt:76)"
                    )
                }
                // This opening, and the composer.e(-1323940314) and composer.e(2058660585) calls
                // that follow, belong to the outer box. The last four close calls at the end undo
                // them.
                composer.e(733328855)
                val modifier: b1.h_2.a_2 = b1.h_2.a_6
                val alignment: b1.b_2.a_2 = b1.b_2.a
                // The box's measure policy is built from alignment.h() with false. The rows below
                // use a0.d0_2.a instead.
                val measurePolicy: y1.b0_2 =
                    androidx.compose.foundation.layout.d_2.g(alignment.h(), false, composer, 0)
                composer.e(-1323940314)
                // The key hash and the locals are read before the node is emitted, because the
                // updater writes both into the node further down.
                val keyHash: Int = p0.k_2.a(composer, 0)
                val locals: p0.y_2 = composer.D()
                val uiNode: a2.g_2.a_2 = a2.g_2.u1
                val construct = uiNode.a()
                val content = y1.t_2.b(modifier)
                // When composer.u() is not a p0.g_2, p0.k_2.b() is called before anything else
                // happens to the node.
                if (composer.u() !is p0.g_2<*>) {
                    p0.k_2.b()
                }
                composer.r()
                // composer.A(construct) is used only when composer.m() is true; otherwise
                // composer.F() is called and construct is not used.
                if (composer.m()) {
                    composer.A(construct)
                } else {
                    composer.F()
                }

                val updater: n_2 = p0.y3_2.a(composer)
                p0.y3_2.c(updater, measurePolicy, uiNode.c())
                p0.y3_2.c(updater, locals, uiNode.e())
                val setKeyHash = uiNode.b()
                // The key hash is written only when updater.m() is true or the stored value
                // differs. For example, stored 7 and current 9 lead to H(9) and S(9, setKeyHash),
                // while equal values with m() false skip both calls.
                if (updater.m() || updater.g() != keyHash) {
                    updater.H(keyHash)
                    updater.S(keyHash, setKeyHash)
                }
                content.invoke(
                    p0.y2_2.a(
                        p0.y2_2.b(composer)
                    ),
                    composer,
                    0
                )
                composer.e(2058660585)
                val boxScope = androidx.compose.foundation.layout.f_2.a

                // The background row takes its own modifier chain from the empty modifier, so it
                // does not share the outer box's content modifier.
                val backgroundModifier: b1.h_2 = androidx.compose.foundation.c_2.b(
                    m_2.e(modifier, 0.0f, 1, null),
                    i1.u1_2.b.b(),
                    null,
                    2,
                    null
                )
                // The first row repeats the node steps with rowPolicy, built from arrangement.f()
                // and alignment.g().
                composer.e(693286680)
                val arrangement: a0.b_2 = a0.b_2.a
                val rowPolicy: y1.b0_2 =
                    a0.d0_2.a(arrangement.f(), alignment.g(), composer, 0)
                composer.e(-1323940314)
                val rowKeyHash: Int = p0.k_2.a(composer, 0)
                val rowLocals: p0.y_2 = composer.D()
                val rowConstruct = uiNode.a()
                val rowContent = y1.t_2.b(backgroundModifier)
                if (composer.u() !is p0.g_2<*>) {
                    p0.k_2.b()
                }
                composer.r()
                if (composer.m()) {
                    composer.A(rowConstruct)
                } else {
                    composer.F()
                }

                val rowUpdater: n_2 = p0.y3_2.a(composer)
                p0.y3_2.c(rowUpdater, rowPolicy, uiNode.c())
                p0.y3_2.c(rowUpdater, rowLocals, uiNode.e())
                val rowSetKeyHash = uiNode.b()
                if (rowUpdater.m() || rowUpdater.g() != rowKeyHash) {
                    rowUpdater.H(rowKeyHash)
                    rowUpdater.S(rowKeyHash, rowSetKeyHash)
                }
                rowContent.invoke(
                    p0.y2_2.a(p0.y2_2.b(composer)),
                    composer,
                    0
                )
                // The first row gets no children. The N, O, N, N calls right after
                // composer.e(2058660585) close it at once, and rowScope is never used.
                composer.e(2058660585)
                val rowScope = a0.g0_2.a
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                // This group wraps the clickable row and is closed by the single composer.N() that
                // follows that row's own four closing calls.
                composer.e(1322403736)

                val rootAction = LayoutEmptyAction
                // The clickable modifier receives LayoutEmptyAction, so a tap on this row runs an
                // empty function.
                val clickableModifier: b1.h_2 = androidx.compose.foundation.e_2.e(
                    m_2.e(modifier, 0.0f, 1, null),
                    false,
                    null,
                    null,
                    rootAction,
                    7,
                    null
                )
                val verticalAlignment: b1.b_2.c_2 = alignment.e()
                val horizontalArrangement: a0.b_2.e_2 = arrangement.b()
                composer.e(693286680)
                // Unlike the first row, this policy gets arrangement.b() and alignment.e() with
                // flags 54, not f() and g() with 0.
                val clickablePolicy: y1.b0_2 =
                    a0.d0_2.a(
                        horizontalArrangement,
                        verticalAlignment,
                        composer,
                        54
                    )
                composer.e(-1323940314)
                val clickableKeyHash: Int = p0.k_2.a(composer, 0)
                val clickableLocals: p0.y_2 = composer.D()
                val clickableConstruct = uiNode.a()
                val clickableContent = y1.t_2.b(clickableModifier)
                if (composer.u() !is p0.g_2<*>) {
                    p0.k_2.b()
                }
                composer.r()
                if (composer.m()) {
                    composer.A(clickableConstruct)
                } else {
                    composer.F()
                }

                val clickableUpdater: n_2 = p0.y3_2.a(composer)
                p0.y3_2.c(clickableUpdater, clickablePolicy, uiNode.c())
                p0.y3_2.c(clickableUpdater, clickableLocals, uiNode.e())
                val clickableSetKeyHash = uiNode.b()
                if (clickableUpdater.m() || clickableUpdater.g() != clickableKeyHash) {
                    clickableUpdater.H(clickableKeyHash)
                    clickableUpdater.S(clickableKeyHash, clickableSetKeyHash)
                }
                clickableContent.invoke(
                    p0.y2_2.a(p0.y2_2.b(composer)),
                    composer,
                    0
                )
                composer.e(2058660585)
                // n0.t0_2.a is the only content placed in the clickable row. It is called with all
                // defaults, and the trailing 31 is passed for them.
                n0.t0_2.a(null, 0L, 0.0f, 0L, 0, composer, 0, 31)
                // Calls 461 to 464 close the clickable row, 465 closes the 1322403736 group, and
                // 466 to 469 close the outer box. Adding or removing a node means changing this
                // sequence to match.
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                composer.N()
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }

        private object LayoutEmptyAction : Lambda<Unit>(0), Function0<Unit> {
            override fun invoke() {}
        }
    }

    private object PhotoCardContent :
        Lambda<Unit>(3),
        Function3<a0.h_2, n_2, Int, Unit> {

        override fun invoke(
            scope: a0.h_2,
            composer: n_2,
            changed: Int
        ) {
            if ((changed and 81) != 16 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        1589657852,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$MainActivityComposablesKt.lambda-2.<anonymous> (MainActivityComposables.kt:380)"
                    )
                }
                val modifier: b1.h_2.a_2 = b1.h_2.a_6
                // Three calls build the box modifier: the card background from
                // AppColors.cardBackground(), then m_2.e, then a_2.b with the value from
                // painterAspectRatio. The ratio comes from the wallpaper_1 painter, not from the
                // ic_add_photo image shown inside the box.
                val boxModifier: b1.h_2 = androidx.compose.foundation.layout.a_2.b(
                    m_2.e(
                        androidx.compose.foundation.c_2.b(
                            modifier,
                            AppColors.cardBackground(),
                            null,
                            2,
                            null
                        ),
                        0.0f,
                        1,
                        null
                    ),
                    painterAspectRatio(d2.c_2.c(R.drawable.wallpaper_1, composer, 6), composer, 8),
                    false,
                    2,
                    null
                )
                val alignment: b1.b_2 = b1.b_2.a.b()
                composer.e(733328855)
                // The alignment from b1.b_2.a.b() is passed with flag 6 here, while the layout
                // body's box passes 0.
                val measurePolicy: y1.b0_2 =
                    androidx.compose.foundation.layout.d_2.g(alignment, false, composer, 6)
                composer.e(-1323940314)
                val compositeKeyHash: Int = p0.k_2.a(composer, 0)
                val locals: p0.y_2 = composer.D()
                val uiNode: a2.g_2.a_2 = a2.g_2.u1
                val constructor = uiNode.a()
                val content = y1.t_2.b(boxModifier)
                if (composer.u() !is p0.g_2<*>) {
                    p0.k_2.b()
                }
                composer.r()
                if (composer.m()) {
                    composer.A(constructor)
                } else {
                    composer.F()
                }

                val updater: n_2 = p0.y3_2.a(composer)
                p0.y3_2.c(updater, measurePolicy, uiNode.c())
                p0.y3_2.c(updater, locals, uiNode.e())
                val setKeyHash = uiNode.b()
                if (updater.m() || updater.g() != compositeKeyHash) {
                    updater.H(compositeKeyHash)
                    updater.S(compositeKeyHash, setKeyHash)
                }
                content.invoke(
                    p0.y2_2.a(p0.y2_2.b(composer)),
                    composer,
                    0
                )
                composer.e(2058660585)
                val boxScope = androidx.compose.foundation.layout.f_2.a
                // Only the image gets the size built from s2.i_2.f(100); the box keeps the
                // modifier from boxModifier.
                val imageModifier: b1.h_2 = m_2.m(modifier, s2.i_2.f(100))
                // The add-photo painter is drawn with the description "add_photo" and
                // imageModifier. The other arguments are left null or default, as 120 marks them.
                w.w_2.a(
                    d2.c_2.c(R.drawable.ic_add_photo, composer, 6),
                    "add_photo",
                    imageModifier,
                    null,
                    null,
                    0.0f,
                    null,
                    composer,
                    440,
                    120
                )
                // These four calls close the box opened by composer.e(733328855), in reverse order
                // of its openings.
                composer.N()
                composer.O()
                composer.N()
                composer.N()
                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }
    }

    private object TopBarContent :
        Lambda<Unit>(2),
        Function2<n_2, Int, Unit> {

        override fun invoke(
            composer: n_2,
            changed: Int
        ) {
            if ((changed and 11) != 2 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        1516348812,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$MainActivityComposablesKt.lambda-3.<anonymous> (MainActivityComposables.kt:412)"
                    )
                }
                // The colors are read from topBarColors first, then handed to TopBar with no
                // elevation and no actions.
                val colors = topBarColors(composer, 0)
                TopBar(
                    elevation = null,
                    colors = colors,
                    actions = null,
                    onAction = TopBarNoOpAction,
                    composer = composer,
                    changed = 3136,
                    defaults = 5
                )
                if (q_2.H()) {
                    q_2.P()
                }
            } else {
                composer.z()
            }
        }

        /**
         * Both the ActivityScope and the Activity are ignored, so any action this bar fires does
         * nothing.
         */
        private object TopBarNoOpAction : Lambda<Unit>(2), Function2<ActivityScope, Activity, Unit> {
            override fun invoke(scope: ActivityScope, activity: Activity) {}
        }
    }

    private object TopBarPreviewHost :
        Lambda<Unit>(2),
        Function2<n_2, Int, Unit> {

        override fun invoke(
            composer: n_2,
            changed: Int
        ) {
            if ((changed and 11) != 2 || !composer.s()) {
                if (q_2.H()) {
                    q_2.Q(
                        349464072,
                        changed,
                        -1,
                        "com.meltalio.clockwallpaperapps.ui.composables.ComposableSingletons\$MainActivityComposablesKt.lambda-4.<anonymous> (MainActivityComposables.kt:411)"
                    )
                }
                // The topBarContent field is read when this body runs, so replacing that var
                // changes what the host shows.
                ContentAndBannerScreen(
                    topBarContent = null,
                    content = topBarContent,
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
