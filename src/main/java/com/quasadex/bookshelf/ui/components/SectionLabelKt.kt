/*
 * Provides one shared composable lambda, content2, that draws a SectionLabel titled Books assigned
 * to you with a Show all action and true as its fourth argument. The call is wrapped in an
 * optional trace span labelled with the SectionLabel.kt source position, and x() runs instead when
 * the flag check fails.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt

@Suppress("ktlint:standard:function-naming")

object `ComposableSingletons$SectionLabelKt` {
    @Suppress("UNCHECKED_CAST")
    var content2: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            91607271,
            false,
        ) { it: Composer, it_l: Int ->
            if (it_l and 11 != 2 || !it.r()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        91607271,
                        it_l,
                        -1,
                        "com.quasadex.bookshelf.ui.components.ComposableSingletons\$SectionLabelKt.lambda-1.<anonymous> (SectionLabel.kt:63)",
                    )
                }
                // 3462 marks which arguments are fixed for change tracking and 242 marks the
                // parameters left at their defaults.
                SectionLabel(
                    "Books assigned to you",
                    null,
                    "Show all",
                    true,
                    false,
                    0L,
                    null,
                    false,
                    it,
                    3462,
                    242,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                it.x()
            }
        } as (Composer, Int) -> Unit
}
