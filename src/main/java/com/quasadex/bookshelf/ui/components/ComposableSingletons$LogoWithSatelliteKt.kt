/*
 * Holds one shared composable lambda that, when invoked, draws LogoWithSatellite with its
 * satellite shown, behind a skip check and optional trace start and end calls.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt

object `ComposableSingletons$LogoWithSatelliteKt` {

    val composable: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -126349203,
            false,
            { composer: Composer, changed: Int ->
                // Recompose unless nothing changed and the composer allows skipping.
                if ((changed and 0xb) != 2 || !composer.r()) {
                    if (ComposerKt.I()) {
                        ComposerKt.traceEventStart(
                            -126349203,
                            changed,
                            -1,
                            "com.quasadex.bookshelf.ui.components.ComposableSingletons\$LogoWithSatelliteKt.lambda-1.<anonymous> (LogoWithSatellite.kt:101)",
                        )
                    }
                    // In Compose's calling convention the last argument is a bitmask of defaulted
                    // parameters: 2 is binary 10, bit 1, so modifier takes its default rather than
                    // the null written here.
                    LogoWithSatellite(
                        showSatellite = true,
                        modifier = null,
                        composer,
                        6,
                        2,
                    )
                    if (ComposerKt.I()) {
                        ComposerKt.T()
                    }
                } else {
                    composer.x()
                }
            },
        ) as (Composer, Int) -> Unit
}
