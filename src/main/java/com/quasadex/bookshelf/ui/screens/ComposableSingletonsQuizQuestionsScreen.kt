/*
 * Holds one composable lambda, created once when the file loads, that draws QuizQuestionsScreen in
 * a loading, error-free form with default state and strings. Each run either skips its group or
 * calls the screen with its own composer between optional trace events.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.QuizQuestionsStrings
import com.quasadex.shared.viewmodels.QuizQuestionsViewModel

val quizQuestionsLambda = composableLambdaInstance(
    1063400974,
    false,
) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(1063400974, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$QuizQuestionsScreenKt.lambda-1.<anonymous> (QuizQuestionsScreen.kt:707)")
        }
        // onExit and onToggleMicPause are empty lambdas, so invoking them has no effect. changed
        // and mask1 are fixed constants here and are not derived from this lambda's own changed
        // argument.
        QuizQuestionsScreen(
            isLoading = true,
            error = false,
            state = QuizQuestionsViewModel.QuizQuestionsState(),
            strings = QuizQuestionsStrings(),
            onExit = {},
            onToggleMicPause = {},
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
