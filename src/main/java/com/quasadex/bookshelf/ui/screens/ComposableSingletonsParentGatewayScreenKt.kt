/*
 * Holds one composable lambda, created once under a fixed key, that draws ParentGatewayScreen with
 * a default view-model UiState and a default screen state. When (i and 0xb) == 2 and the composer
 * is skipping, it skips the group. Otherwise it brackets the call with trace start and end calls
 * that run only while tracing is active.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import com.quasadex.shared.ParentGatewayScreenState
import com.quasadex.shared.viewmodels.ParentGatewayViewModel

// Cached composable lambda rendering the parent gateway screen with default state.
internal object `ComposableSingletons$ParentGatewayScreenKt` {
    @JvmField
    var lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1583489742,
            false
        ) { composer: Composer, i: Int ->
            if ((i and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(1583489742, i, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$ParentGatewayScreenKt.lambda-1.<anonymous> (ParentGatewayScreen.kt:99)")
                }
                // Both leading flags are false, and the three callbacks are empty lambdas, so this
                // rendering has no actions wired up.
                ParentGatewayScreen(
                    false,
                    false,
                    ParentGatewayViewModel.UiState(),
                    ParentGatewayScreenState(),
                    {},
                    {},
                    {},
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
