/*
 * Holds three composable lambdas with a BoxWithConstraintsScope receiver. Each builds a Box padded
 * by a fraction of BoxWithConstraints.a() and places one inner Box with ratio 1.0 inside it. The
 * lambdas are created once, kept in private vals and handed out unchanged by the three getters.
 * They differ only in padding factor and slot, inner size and color: ratioSquareBox uses 0.2 in
 * the last slot with surface, largeBox uses 0.62 and smallBox uses 0.6 in the first slot with
 * surfaceVariant.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.AspectRatioKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import shape.Shapes
import app.theme2.QuasadexTheme
import units.DpRounding

/**
 * Each ComposableLambdaKt.c call receives a fixed key, false and the lambda, and the same key
 * reappears in that lambda's ComposerKt.S call.
 */
object SearchResultsScreenLambdas {
    // BoxWithConstraints content: a square box, clipped to the card shape, inside a padded Box.
    private val ratioSquareBox: Function3<*, *, *, *> =
        ComposableLambdaKt.c(
            608616530, /* key */
            false /* tracked */,
        ) { BoxWithConstraints: BoxWithConstraintsScope, composer: Composer, changed: Int ->
            var cursor0 = changed
            // The receiver scope takes bits 1-2 of cursor0, set to 4 or 2 from composer.R, but
            // only when the caller passed zero there.
            if ((changed and 0b0110) == 0) {
                cursor0 = cursor0 or (if (composer.R(BoxWithConstraints)) 0b0100 else 0b0010)
            }
            // 0x13 keeps bits 0, 1 and 4, and 18 needs bits 1 and 4 set with bit 0 clear. Only
            // then, and only if composer.i() is true, does composer.J() run instead of the
            // box-building branch.
            if ((cursor0 and 0x13) == 18 && composer.i()) {
                composer.J()
            } else {
                if (ComposerKt.G()) {
                    ComposerKt.S(
                        608616530, /* key */
                        cursor0, /* dirty */
                        -1,
                        "com.quasadex.bookshelf.ui.screens.ComposableSingletons" +
                                "\$SearchResultsScreenKt.lambda\$608616530.<anonymous> (SearchRe" +
                                "sultsScreen.kt:230)"
                    )
                }
                val companion = Modifier.Companion
                // The scaled value goes into the fourth float position only, with the first three
                // at 0 and 7 as the following int. If a() returns 300, toDp receives 60.
                val paddedModifier = PaddingKt.m(
                    companion, 0.0f, 0.0f, 0.0f, DpRounding.toDp(BoxWithConstraints.a() * 0.2f), 7, null
                )
                // The composer calls from here to the last Q form one fixed sequence that all
                // three lambdas share. Keep their order, count and keys the same when changing any
                // one lambda.
                composer.z(733328855)
                val measurePolicy = BoxKt.g(Alignment.Companion.o(), false, composer, 0)
                composer.z(-1323940314)
                val compositeKeyHash = ComposablesKt.a(composer, 0)
                val localMap = composer.o()
                val nodeCompanion = ComposeUiNode.Companion
                val factory = nodeCompanion.a()
                val skippableContent = LayoutKt.c(paddedModifier)
                // If composer.j() returns null, ComposablesKt.c() is called first, and the code
                // then continues on the same path.
                if (composer.j() == null) {
                    ComposablesKt.c()
                }
                composer.G()
                // composer.e() picks between v(factory), which receives the node factory from
                // nodeCompanion.a(), and p().
                if (composer.e()) {
                    composer.v(factory)
                } else {
                    composer.p()
                }
                val updater = Updater.a(composer)
                // The measure policy and the map from composer.o() are written through Updater.c,
                // paired with the setters from nodeCompanion.c() and e().
                Updater.c(updater, measurePolicy, nodeCompanion.c())
                Updater.c(updater, localMap, nodeCompanion.e())
                val setCompositeKeyHash = nodeCompanion.b()
                // The key hash is written only when updater.e() is true or the stored B() differs,
                // so a later pass with an equal hash does neither write.
                if (updater.e() || updater.B() != compositeKeyHash) {
                    updater.q(compositeKeyHash)
                    updater.A(compositeKeyHash, setCompositeKeyHash)
                }
                // The content from LayoutKt.c for the padded modifier is invoked here, before the
                // inner Box is emitted.
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                composer.z(2058660585)
                val boxScope = BoxScopeInstance
                // The chain is built inside out: AspectRatioKt.b with 1.0 on the bare companion,
                // then BackgroundKt.c with the theme's surface color and cardShape, then ClipKt.a
                // with cardShape again. Unlike the other two lambdas, no size fraction comes
                // first, and the color is surface rather than surfaceVariant.
                BoxKt.a(
                    ClipKt.a(
                        BackgroundKt.c(
                            AspectRatioKt.b(companion, 1.0f, false, 2, null),
                            QuasadexTheme.colors(composer, 6).surface(),
                            Shapes.cardShape()
                        ),
                        Shapes.cardShape()
                    ),
                    composer,
                    0
                )
                composer.Q()
                composer.s()
                composer.Q()
                composer.Q()
                if (ComposerKt.G()) {
                    ComposerKt.R()
                }
            }
            // The lambda returns Unit from both branches.
            Unit
        }

    private val largeBox: Function3<*, *, *, *> =
        ComposableLambdaKt.c(
            1085283381, /* key */
            false /* tracked */,
        ) { BoxWithConstraints: BoxWithConstraintsScope, composer: Composer, changed: Int ->
            var cursor0 = changed
            if ((changed and 0b0110) == 0) {
                cursor0 = cursor0 or (if (composer.R(BoxWithConstraints)) 0b0100 else 0b0010)
            }
            // Same bit test as in ratioSquareBox: bits 1 and 4 set, bit 0 clear.
            if ((cursor0 and 0x13) == 18 && composer.i()) {
                composer.J()
            } else {
                if (ComposerKt.G()) {
                    ComposerKt.S(
                        1085283381, /* key */
                        cursor0, /* dirty */
                        -1,
                        "com.quasadex.bookshelf.ui.screens.ComposableSingletons" +
                                "\$SearchResultsScreenKt.lambda\$1085283381.<anonymous> (SearchR" +
                                "esultsScreen.kt:284)"
                    )
                }
                val companion = Modifier.Companion
                // Here the scaled value takes the first float position, with 14 as the int after
                // the four floats, applied on top of SizeKt.h(companion). With a() at 300, toDp
                // receives 186.
                val paddedModifier = PaddingKt.m(
                    SizeKt.h(companion, 0.0f, 1, null), DpRounding.toDp(BoxWithConstraints.a() * 0.62f), 0.0f,
                    0.0f, 0.0f, 14, null
                )
                composer.z(733328855)
                val measurePolicy = BoxKt.g(Alignment.Companion.o(), false, composer, 0)
                composer.z(-1323940314)
                val compositeKeyHash = ComposablesKt.a(composer, 0)
                val localMap = composer.o()
                val nodeCompanion = ComposeUiNode.Companion
                val factory = nodeCompanion.a()
                val skippableContent = LayoutKt.c(paddedModifier)
                if (composer.j() == null) {
                    ComposablesKt.c()
                }
                composer.G()
                if (composer.e()) {
                    composer.v(factory)
                } else {
                    composer.p()
                }
                val updater = Updater.a(composer)
                Updater.c(updater, measurePolicy, nodeCompanion.c())
                Updater.c(updater, localMap, nodeCompanion.e())
                val setCompositeKeyHash = nodeCompanion.b()
                if (updater.e() || updater.B() != compositeKeyHash) {
                    updater.q(compositeKeyHash)
                    updater.A(compositeKeyHash, setCompositeKeyHash)
                }
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                composer.z(2058660585)
                val boxScope = BoxScopeInstance
                // Large square box (0.45 fraction), clipped to the card shape
                BoxKt.a(
                    ClipKt.a(
                        BackgroundKt.c(
                            AspectRatioKt.b(SizeKt.g(companion, 0.45f), 1.0f, false, 2, null),
                            QuasadexTheme.colors(composer, 6).surfaceVariant(),
                            Shapes.cardShape()
                        ),
                        Shapes.cardShape()
                    ),
                    composer,
                    0
                )
                composer.Q()
                composer.s()
                composer.Q()
                composer.Q()
                if (ComposerKt.G()) {
                    ComposerKt.R()
                }
            }
            Unit
        }

    private val smallBox: Function3<*, *, *, *> =
        ComposableLambdaKt.c(
            1413269868, /* key */
            false /* tracked */,
        ) { BoxWithConstraints: BoxWithConstraintsScope, composer: Composer, changed: Int ->
            var cursor0 = changed
            if ((changed and 0b0110) == 0) {
                cursor0 = cursor0 or (if (composer.R(BoxWithConstraints)) 0b0100 else 0b0010)
            }
            // Same bit test as the other two lambdas.
            if ((cursor0 and 0x13) == 18 && composer.i()) {
                composer.J()
            } else {
                if (ComposerKt.G()) {
                    ComposerKt.S(
                        1413269868, /* key */
                        cursor0, /* dirty */
                        -1,
                        "com.quasadex.bookshelf.ui.screens.ComposableSingletons" +
                                "\$SearchResultsScreenKt.lambda\$1413269868.<anonymous> (SearchR" +
                                "esultsScreen.kt:306)"
                    )
                }
                val companion = Modifier.Companion
                // Identical to largeBox except for the factor 0.6 instead of 0.62, so an a() of
                // 300 gives toDp 180 rather than 186.
                val paddedModifier = PaddingKt.m(
                    SizeKt.h(companion, 0.0f, 1, null), DpRounding.toDp(BoxWithConstraints.a() * 0.6f), 0.0f,
                    0.0f, 0.0f, 14, null
                )
                composer.z(733328855)
                val measurePolicy = BoxKt.g(Alignment.Companion.o(), false, composer, 0)
                composer.z(-1323940314)
                val compositeKeyHash = ComposablesKt.a(composer, 0)
                val localMap = composer.o()
                val nodeCompanion = ComposeUiNode.Companion
                val factory = nodeCompanion.a()
                val skippableContent = LayoutKt.c(paddedModifier)
                if (composer.j() == null) {
                    ComposablesKt.c()
                }
                composer.G()
                if (composer.e()) {
                    composer.v(factory)
                } else {
                    composer.p()
                }
                val updater = Updater.a(composer)
                Updater.c(updater, measurePolicy, nodeCompanion.c())
                Updater.c(updater, localMap, nodeCompanion.e())
                val setCompositeKeyHash = nodeCompanion.b()
                if (updater.e() || updater.B() != compositeKeyHash) {
                    updater.q(compositeKeyHash)
                    updater.A(compositeKeyHash, setCompositeKeyHash)
                }
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                composer.z(2058660585)
                val boxScope = BoxScopeInstance
                // Small square box (0.25 fraction), clipped to the card shape
                BoxKt.a(
                    ClipKt.a(
                        BackgroundKt.c(
                            AspectRatioKt.b(SizeKt.g(companion, 0.25f), 1.0f, false, 2, null),
                            QuasadexTheme.colors(composer, 6).surfaceVariant(),
                            Shapes.cardShape()
                        ),
                        Shapes.cardShape()
                    ),
                    composer,
                    0
                )
                composer.Q()
                composer.s()
                composer.Q()
                composer.Q()
                if (ComposerKt.G()) {
                    ComposerKt.R()
                }
            }
            Unit
        }

    /**
     * Returns the same stored instance on every call, since each lambda is built once when the
     * object is initialized.
     */
    fun getLargeBox(): Function3<*, *, *, *> = largeBox

    fun getSmallBox(): Function3<*, *, *, *> = smallBox

    fun getRatioSquareBox(): Function3<*, *, *, *> = ratioSquareBox
}
