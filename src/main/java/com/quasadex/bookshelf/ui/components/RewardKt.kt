/*
 * Provides one shared composable lambda, content3, that draws Reward with a fixed image address,
 * true, a Modifier passed through SizeKt.h, and two 0L values. When the flag check passes it
 * optionally opens a trace span, calls Reward and closes the span; otherwise it hands control to
 * x().
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Modifier

@Suppress("ktlint:standard:function-naming")

object `ComposableSingletons$RewardKt` {
    @Suppress("UNCHECKED_CAST")
    var content3: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            1201265127,
            false,
        ) { it: Composer, it_l: Int ->
            if (it_l and 11 != 2 || !it.r()) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1201265127,
                        it_l,
                        -1,
                        "com.quasadex.bookshelf.ui.components.ComposableSingletons\$RewardKt.lambda-1.<anonymous> (Reward.kt:202)",
                    )
                }
                Reward(
                    "https://us.images.westend61.de/0001247592pw/boy-sitting-at-desk-at-home-using-personal-computer-DLTSF00063.jpg",
                    true,
                    SizeKt.h(Modifier, 0.0f, 1, null),
                    0L,
                    0L,
                    it,
                    438,
                    24,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                it.x()
            }
        } as (Composer, Int) -> Unit
}
