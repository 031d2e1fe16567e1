/*
 * Keeps one composable lambda, created when the object first initializes, that renders
 * CreateAccountScreen with fixed arguments: both flags false, an enabled UI state, default strings
 * and callbacks that do nothing. Callers share this single instance, so no new lambda is allocated
 * on each composition.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.AccountStrings
import com.quasadex.shared.viewmodels.CreateAccountViewModel.CreateAccountUiState

object ComposableSingletonsCreateAccountScreenKt {
  public lateinit var `lambda-1`: (Composer, Int) -> Unit

  init {
    `lambda-1` = composableLambdaInstance(-430403218, false) { composer: Composer, changed: Int ->
      // Skip recomposition when nothing changed and the composer allows skipping.
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        // Start and end tracing are both guarded by isTraceInProgress, so tracing costs nothing
        // unless a trace is recording.
        if (isTraceInProgress()) {
          traceEventStart(-430403218, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$CreateAccountScreenKt.lambda-1.<anonymous> (CreateAccountScreen.kt:237)")
        }
        // Fourteen positional arguments come before the composer: two false flags, the state, the
        // strings, a four-argument no-op, eight zero-argument no-ops and null.
        CreateAccountScreen(false, false, CreateAccountUiState(isEnabled = true), AccountStrings(), { _, _, _, _ -> }, {}, {}, {}, {}, {}, {}, {}, {}, null, composer, 920351286, 438, 8192)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      }
    } as (Composer, Int) -> Unit
  }
}
