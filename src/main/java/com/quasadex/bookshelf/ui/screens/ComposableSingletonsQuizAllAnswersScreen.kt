/*
 * Holds one composable lambda, created once when the file loads, that draws QuizAllAnswersScreen
 * in a loading, error-free form with default state and strings and an empty back callback. Each
 * run either skips its group or calls the screen with its own composer between optional trace
 * events.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.QuizAllAnswersStrings
import com.quasadex.shared.viewmodels.QuizAllAnswersViewModel

val quizAllAnswersLambda = composableLambdaInstance(
    1361637870,
    false,
) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        // Taken when changed masked with 0xb equals 2 and the composer is skipping; for example
        // changed 2 masks to 2 and can skip, while changed 0 masks to 0 and runs the body.
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(1361637870, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$QuizAllAnswersScreenKt.lambda-1.<anonymous> (QuizAllAnswersScreen.kt:229)")
        }
        QuizAllAnswersScreen(
            isLoading = true,
            error = false,
            state = QuizAllAnswersViewModel.QuizAllAnswersState(),
            strings = QuizAllAnswersStrings(),
            onBack = {},
            modifier = null,
            composer = composer,
            changed = 29238,
            mask1 = 32
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
