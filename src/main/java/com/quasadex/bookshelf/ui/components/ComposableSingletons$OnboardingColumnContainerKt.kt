/*
 * Holds two shared composable lambdas for showing OnboardingColumnContainer. contentComposable
 * builds a column layout node, sets its measure policy, locals and composite key hash through an
 * Updater, and draws the container with title and subtitle on and a back action that does nothing.
 * columnComposable is handed to the container as its content slot and draws nothing beyond its
 * trace calls. Both lambdas wrap their bodies in the same skip check and optional trace start and
 * end.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.k_2
import androidx.compose.foundation.layout.m_2
import androidx.compose.foundation.layout.n_2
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

object `ComposableSingletons$OnboardingColumnContainerKt` {

    /**
     * Takes the scope m_2 as an extra first parameter, so its skip test masks changed with 0x51
     * and compares to 16: changed 16 gives 16 and may skip, while changed 17 gives 17 and always
     * runs the body.
     */
    val columnComposable: (m_2, Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            1031084776,
            false,
            { scope: m_2, composer: Composer, changed: Int ->
                // Recompose unless nothing changed and the composer allows skipping.
                if ((changed and 0x51) != 16 || !composer.r()) {
                    if (ComposerKt.I()) {
                        ComposerKt.traceEventStart(
                            1031084776,
                            changed,
                            -1,
                            "com.quasadex.bookshelf.ui.components.ComposableSingletons\$OnboardingColumnContainerKt.lambda-1.<anonymous> (OnboardingColumnContainer.kt:51)",
                        )
                    }
                    if (ComposerKt.I()) {
                        ComposerKt.T()
                    }
                } else {
                    composer.x()
                }
            },
        ) as (m_2, Composer, Int) -> Unit

    /**
     * Reads columnComposable only when invoked, by which point the object has initialized both
     * fields.
     */
    val contentComposable: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -1621486997,
            false,
            { composer: Composer, changed: Int ->
                // Recompose unless nothing changed and the composer allows skipping.
                if ((changed and 0xb) != 2 || !composer.r()) {
                    if (ComposerKt.I()) {
                        ComposerKt.traceEventStart(
                            -1621486997,
                            changed,
                            -1,
                            "com.quasadex.bookshelf.ui.components.ComposableSingletons\$OnboardingColumnContainerKt.lambda-2.<anonymous> (OnboardingColumnContainer.kt:44)",
                        )
                    }
                    composer.e(-483455358)
                    val companion = Modifier.Companion
                    // The column's measure policy comes from k_2.a given an Arrangement value and
                    // an Alignment value, and reaches the node below through the Updater.
                    val measurePolicy = k_2.a(Arrangement.INSTANCE.g(), Alignment.Companion.k(), composer, 0)
                    composer.e(-1323940314)
                    val compositeKeyHash = ComposablesKt.a(composer, 0)
                    val localMap = composer.C()
                    val nodeCompanion = ComposeUiNode.Companion
                    val factory = nodeCompanion.a()
                    val materializer = LayoutKt.c(companion)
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
                    // The write through apply happens when l() is true or f() differs from
                    // compositeKeyHash, and is skipped when neither holds.
                    if (updater.l() || updater.f() != compositeKeyHash) {
                        updater.G(compositeKeyHash)
                        updater.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                    composer.e(2058660585)
                    val columnScope = n_2.a
                    // The last argument 248 is binary 11111000, bits 3 to 7, so under Compose's
                    // defaults bitmask modifier, addTopTitleSpacing, bottomContent,
                    // addBottomContentSpacing and bodyColumn take their defaults instead of the
                    // null and false values written here.
                    OnboardingColumnContainer(
                        showTitle = true,
                        showSubtitle = true,
                        onBackClick = { },
                        modifier = null,
                        addTopTitleSpacing = false,
                        bottomContent = null,
                        addBottomContentSpacing = false,
                        bodyColumn = null,
                        content = columnComposable,
                        composer,
                        100663734,
                        248,
                    )
                    // These closing calls run in reverse of the opening e, e, q, e sequence and
                    // must stay in step with it if the column body changes.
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
