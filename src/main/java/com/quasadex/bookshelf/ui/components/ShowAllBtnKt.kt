/*
 * Provides one shared composable lambda, content1, that lays out a ShowAllBtn labelled Show all
 * inside a row written out step by step. Before the row is built it derives a spacing from a
 * scaledDp(40) value and a modifier from a scaledDp(50) value and the theme's background color. It
 * then gets the row policy from RowKt.a and either creates a node or calls E(). Next it writes the
 * policy, composition locals and key hash onto the node through an Updater, runs the modifier's
 * content and calls ShowAllBtn, followed by the fixed L, M, L, L sequence.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode

import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.utils.Dimens

@Suppress("ktlint:standard:function-naming")

object `ComposableSingletons$ShowAllBtnKt` {
    @Suppress("UNCHECKED_CAST")
    var content1: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            1955263609,
            false,
        ) { it: Composer, it_l: Int ->
            if (it_l and 11 != 2 || !it.r()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1955263609,
                        it_l,
                        -1,
                        "com.quasadex.bookshelf.ui.components.ComposableSingletons\$ShowAllBtnKt.lambda-1.<anonymous> (ShowAllBtn.kt:55)",
                    )
                }
                val arrangement = Arrangement
                // scaledDp is called with the current composer on every run of this lambda, and
                // its result goes through arrangement.n into the spacing that RowKt.a receives.
                val spacing = arrangement.n(Dimens.scaledDp(40, it, 6))
                // Modifier goes through PaddingKt.i with a scaledDp(50) value first, and that
                // result is then passed to BackgroundKt.b with the theme's backgroundColor, so the
                // order of the two calls fixes how they nest.
                val modifier = BackgroundKt.b(
                    PaddingKt.i(Modifier, Dimens.scaledDp(50, it, 6)),
                    AppTheme.colors(it, 6).backgroundColor(),
                    null,
                    2,
                    null,
                )
                // Row layout expanded inline
                it.e(693286680)
                val verticalPolicy = RowKt.a(
                    spacing,
                    Alignment.Companion.l(),
                    it,
                    0,
                )
                it.e(-1323940314)
                val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(it, 0)
                val localMap = it.currentCompositionLocalMap
                val materializer = ComposeUiNode.Companion.a()
                val skippableContent = LayoutKt.c(modifier)
                if (!(it.applier is Applier<*>)) {
                    ComposablesKt.invalidApplier()
                }
                it.q()
                // l() decides between building a fresh node from the materializer and calling E();
                // both paths continue to the same Updater writes.
                if (it.l()) {
                    it.createNode(materializer)
                } else {
                    it.E()
                }
                val updater = Updater.a(it)
                val policySetter = ComposeUiNode.Companion.c()
                Updater.c(updater, verticalPolicy, policySetter)
                val localsSetter = ComposeUiNode.Companion.e()
                Updater.c(updater, localMap, localsSetter)
                val keyHashSetter = ComposeUiNode.Companion.b()
                // The key hash is written only when l() is true or f() differs from
                // compositeKeyHash; an equal hash on a later run skips both updateRememberedValue
                // and apply.
                if (updater.l() || updater.f() != compositeKeyHash) {
                    updater.updateRememberedValue(compositeKeyHash)
                    updater.apply(compositeKeyHash, keyHashSetter)
                }
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(it)), it, 0)
                it.e(2058660585)
                ShowAllBtn(
                    "Show all",
                    {},
                    null,
                    0L,
                    it,
                    54,
                    12,
                )
                it.L()
                it.M()
                it.L()
                it.L()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                it.x()
            }
        } as (Composer, Int) -> Unit
}
