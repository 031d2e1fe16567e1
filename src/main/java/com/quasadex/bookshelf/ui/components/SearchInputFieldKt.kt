/*
 * Provides one shared composable lambda, contentLambda1, that places a SearchInputField with an
 * empty value and the text Search inside a column layout written out step by step. The lambda
 * computes the column policy, composite key hash and composition locals, then either creates a
 * layout node or calls E(). It writes those values onto the node through an Updater, runs the
 * modifier's content, and finally calls SearchInputField, followed by the fixed L, M, L, L
 * sequence.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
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

@Suppress("ktlint:standard:function-naming")

object `ComposableSingletons$SearchInputFieldKt` {
    @Suppress("UNCHECKED_CAST")
    var contentLambda1: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            64012359,
            false,
        ) { it: Composer, it_l: Int ->
            if (it_l and 11 != 2 || !it.r()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        64012359,
                        it_l,
                        -1,
                        "com.quasadex.bookshelf.ui.components.ComposableSingletons\$SearchInputFieldKt.lambda-1.<anonymous> (SearchInputField.kt:67)",
                    )
                }
                // Column layout expanded inline
                it.e(-483455358)
                val modifier = Modifier
                val alignment = Alignment.Companion.k()
                val arrangement = Arrangement
                val rowPolicy = ColumnKt.a(arrangement.g(), alignment, it, 0)
                it.e(-1323940314)
                val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(it, 0)
                val localMap = it.currentCompositionLocalMap
                val materializer = ComposeUiNode.Companion.a()
                val skippableContent = LayoutKt.c(modifier)
                // invalidApplier is reached only when the composer's applier fails the Applier
                // type check, before any node is created.
                if (!(it.applier is Applier<*>)) {
                    ComposablesKt.invalidApplier()
                }
                it.q()
                if (it.l()) {
                    it.createNode(materializer)
                } else {
                    it.E()
                }
                val updater = Updater.a(it)
                Updater.c(updater, rowPolicy, ComposeUiNode.Companion.c())
                Updater.c(updater, localMap, ComposeUiNode.Companion.e())
                val keyHashSetter = ComposeUiNode.Companion.b()
                // The key hash is written only when l() is true or the stored value f() differs
                // from the current hash, so an unchanged hash skips both updateRememberedValue and
                // apply.
                if (updater.l() || updater.f() != compositeKeyHash) {
                    updater.updateRememberedValue(compositeKeyHash)
                    updater.apply(compositeKeyHash, keyHashSetter)
                }
                skippableContent.invoke(SkippableUpdater.a(SkippableUpdater.b(it)), it, 0)
                it.e(2058660585)
                // The field gets an empty value, an empty handler lambda, and null or false for
                // the remaining arguments, with 438 and 120 passed as fixed integers.
                SearchInputField(
                    "",
                    "Search",
                    {},
                    null,
                    false,
                    null,
                    null,
                    it,
                    438,
                    120,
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
