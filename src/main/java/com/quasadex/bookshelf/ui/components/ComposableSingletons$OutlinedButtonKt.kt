/*
 * Holds one shared composable lambda that lays out OutlinedButton inside a box. After the
 * change-flag check and an optional trace start, it builds a box layout node from a modifier made
 * by SizeKt and a measure policy from BoxKt, then pushes the policy, locals and composite key hash
 * to the node through an Updater. The button is drawn inside, and the closing composer calls and
 * trace end follow in reverse order.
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

object `ComposableSingletons$OutlinedButtonKt` {

    /**
     * Kept in a singleton object field, so every use shares this one lambda instance; the key and
     * the false tracked flag go to Compose's composableLambdaInstance.
     */
    val composable: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            230587888,
            false,
            { composer: Composer, changed: Int ->
                // Recompose unless nothing changed and the composer allows skipping.
                if ((changed and 0xb) != 2 || !composer.r()) {
                    if (ComposerKt.I()) {
                        // Reached only when ComposerKt.I() returns true; the label ties the trace
                        // event to this lambda and the OutlinedButton source location.
                        ComposerKt.traceEventStart(
                            230587888,
                            changed,
                            -1,
                            "com.quasadex.bookshelf.ui.components.ComposableSingletons\$OutlinedButtonKt.lambda-1.<anonymous> (OutlinedButton.kt:76)",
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
                    // The hash is pushed through apply only when l() returns true or f() differs
                    // from compositeKeyHash; if f() already matches and l() is false, the setter
                    // from nodeCompanion.b() is skipped.
                    if (updater.l() || updater.f() != compositeKeyHash) {
                        updater.G(compositeKeyHash)
                        updater.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                    composer.e(2058660585)
                    val boxScope = BoxScopeInstance.INSTANCE
                    // Label Continue with a click handler that does nothing; 248 is binary
                    // 11111000, bits 3 to 7, so under Compose's defaults bitmask the three 0L
                    // values, the 0 and the false all fall back to their defaults.
                    OutlinedButton(
                        text = "Continue",
                        onClick = { },
                        modifier = SizeKt.h(companion, 0.0f, 1, null),
                        0L,
                        0L,
                        0L,
                        0,
                        false,
                        composer,
                        438,
                        248,
                    )
                    // These four closing calls mirror the opening e, e, q, e in reverse; keep both
                    // sequences in step if the box body changes.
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
