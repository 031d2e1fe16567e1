/*
 * Holds one composable lambda, created once under a fixed key, that draws PreviewProfileScreen. It
 * passes a true first flag, a false second flag, a default UiState and a default screen state. It
 * skips the group when (i and 0xb) == 2 and the composer is skipping; otherwise it wraps the
 * screen call in trace calls that run only while tracing is active.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import com.quasadex.shared.PreviewProfileScreenState
import com.quasadex.shared.viewmodels.PreviewProfileViewModel

// Cached composable lambda rendering the preview profile screen with default state.
internal object `ComposableSingletons$PreviewProfileScreenKt` {
    public var lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -585959220, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb) == 2 && composer.skipping) {
            // For example, i = 6 gives 6 and 0xb = 2, so the earlier output is reused.
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -585959220,
                    i,
                    -1,
                    "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$PreviewProfileScreenKt.lambda-1.<anonymous> (PreviewProfileScreen.kt:69)"
                )
            }
            // The three empty lambdas make every callback a no-op, so this rendering reacts to no
            // user action.
            PreviewProfileScreen(
                true, false, PreviewProfileViewModel.UiState(), PreviewProfileScreenState(), {}, {}, {},
                null,
                composer,
                1798710,
                128
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
