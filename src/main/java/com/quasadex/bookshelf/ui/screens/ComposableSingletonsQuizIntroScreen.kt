/*
 * Holds one composable lambda, created once when the file loads, that draws QuizIntroScreen in a
 * loading, error-free form with default state and strings and empty back and start callbacks. Each
 * run either skips its group or calls the screen with its own composer between optional trace
 * events.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.QuizIntroStrings
import com.quasadex.shared.viewmodels.QuizIntroViewModel

val quizIntroLambda = composableLambdaInstance(
    1150199342,
    false,
) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            // The same key is passed to composableLambdaInstance and to this start event, and
            // traceEventEnd below checks isTraceInProgress again on its own.
            traceEventStart(1150199342, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$QuizIntroScreenKt.lambda-1.<anonymous> (QuizIntroScreen.kt:399)")
        }
        QuizIntroScreen(
            isLoading = true,
            error = false,
            state = QuizIntroViewModel.QuizIntroState(),
            strings = QuizIntroStrings(),
            onBack = {},
            onStart = {},
            modifier = null,
            composer = composer,
            changed = 225846,
            mask1 = 64
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
