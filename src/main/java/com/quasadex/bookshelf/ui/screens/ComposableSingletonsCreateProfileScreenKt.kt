/*
 * Keeps one composable lambda, created when the object first initializes, that renders
 * CreateProfileScreen with fixed content: both flags false, a default UI state and strings with
 * set welcome, nickname, birth year and button text. Every callback passed in does nothing or
 * returns an empty string.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.ProfileStrings
import com.quasadex.shared.viewmodels.CreateProfileViewModel.CreateProfileUiState

object ComposableSingletonsCreateProfileScreenKt {
  public lateinit var `lambda-1`: (Composer, Int) -> Unit

  init {
    `lambda-1` = composableLambdaInstance(1324701678, false) { composer: Composer, changed: Int ->
      // Skip recomposition when nothing changed and the composer allows skipping.
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        if (isTraceInProgress()) {
          // The trace label names this lambda and its source position, and tracing runs only while
          // a trace is recording.
          traceEventStart(1324701678, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$CreateProfileScreenKt.lambda-1.<anonymous> (CreateProfileScreen.kt:165)")
        }
        // Nine positional arguments come before the composer: two false flags, the state, the
        // strings, a two-argument no-op, a no-op, a lambda returning an empty string, another
        // no-op and null.
        CreateProfileScreen(false, false, CreateProfileUiState(), ProfileStrings(title = "Welcome to Bookhaven", nicknameHint = "Child's nickname", birthYearHint = "Child's birth year", nextButton = "Next"), { _, _ -> }, {}, { "" }, {}, null, composer, 14381622, 256)
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      }
    } as (Composer, Int) -> Unit
  }
}
