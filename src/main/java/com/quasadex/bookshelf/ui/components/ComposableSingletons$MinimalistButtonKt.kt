/*
 * Holds one shared composable lambda that lays out MinimalistButton inside a box. On each run it
 * checks the change flags, optionally starts a trace event, builds a box layout node from a
 * modifier made by SizeKt and a measure policy from BoxKt, and feeds the node its policy, locals
 * and composite key hash through an Updater. It then draws the button and runs the closing
 * composer calls before ending the trace.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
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
import com.quasadex.bookshelf.utils.Dimens

object `ComposableSingletons$MinimalistButtonKt` {

    /**
     * Kept in a singleton object field, so every use shares this one lambda instance; the key and
     * the false tracked flag go to Compose's composableLambdaInstance.
     */
    val composable: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            436234087,
            false,
            { composer: Composer, changed: Int ->
                // Recompose unless nothing changed and the composer allows skipping.
                if ((changed and 0xb) != 2 || !composer.r()) {
                    if (ComposerKt.I()) {
                        // Reached only when ComposerKt.I() returns true; the label names this
                        // lambda and the MinimalistButton source location so a trace can be
                        // matched back to it.
                        ComposerKt.traceEventStart(
                            436234087,
                            changed,
                            -1,
                            "com.quasadex.bookshelf.ui.components.ComposableSingletons\$MinimalistButtonKt.lambda-1.<anonymous> (MinimalistButton.kt:55)",
                        )
                    }
                    val companion = Modifier.Companion
                    val modifier = SizeKt.t(companion, Dimens.dp(200, composer, 6))
                    composer.e(733328855)
                    val measurePolicy = BoxKt.g(Alignment.Companion.o(), false, composer, 0)
                    composer.e(-1323940314)
                    val compositeKeyHash = ComposablesKt.a(composer, 0)
                    val localMap = composer.C()
                    val nodeCompanion = ComposeUiNode.Companion
                    val factory = nodeCompanion.a()
                    val materializer = LayoutKt.c(modifier)
                    if (composer.t() !is Applier<*>) {
                        ComposablesKt.c()
                    }
                    composer.q()
                    // Create the layout node on first composition, reuse it afterwards.
                    if (composer.l()) {
                        composer.createNode(factory)
                    } else {
                        composer.E()
                    }
                    val updater = Updater.a(composer)
                    Updater.c(updater, measurePolicy, nodeCompanion.c())
                    Updater.c(updater, localMap, nodeCompanion.e())
                    val setCompositeKeyHash = nodeCompanion.b()
                    // The hash goes through apply only when l() returns true or f() differs from
                    // compositeKeyHash; for example, if f() already equals the hash and l() is
                    // false, the setter from nodeCompanion.b() is not run.
                    if (updater.l() || updater.f() != compositeKeyHash) {
                        updater.G(compositeKeyHash)
                        updater.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                    composer.e(2058660585)
                    val boxScope = BoxScopeInstance.INSTANCE
                    // Fixed label Continue and an empty click handler; the final 8 is binary 1000,
                    // bit 3, so under Compose's defaults bitmask the fourth argument, 0L, falls
                    // back to its default.
                    MinimalistButton(
                        "Continue",
                        { },
                        SizeKt.h(companion, 0.0f, 1, null),
                        0L,
                        composer,
                        438,
                        8,
                    )
                    // These four closing calls run in reverse order to the opening e, e, q, e
                    // above; adding or removing a call on one side without the other leaves the
                    // two sequences out of step.
                    composer.L()
                    composer.M()
                    composer.L()
                    composer.L()
                    if (ComposerKt.I()) {
                        ComposerKt.T()
                    }
                } else {
                    composer.x()
                }
            },
        ) as (Composer, Int) -> Unit
}
