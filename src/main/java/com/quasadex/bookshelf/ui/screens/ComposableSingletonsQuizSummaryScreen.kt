/*
 * Holds one composable lambda, created once when the file loads, that draws QuizSummaryScreen in a
 * loading, error-free form with default state and strings. Each run either skips its group or
 * calls the screen with its own composer between optional trace events.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.quasadex.shared.QuizSummaryStrings
import com.quasadex.shared.viewmodels.QuizSummaryViewModel

val quizSummaryLambda = composableLambdaInstance(
    -869168338,
    false,
) { composer: Composer, changed: Int ->
    if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(-869168338, changed, -1, "com.quasadex.bookshelf.ui.screens.ComposableSingletons\$QuizSummaryScreenKt.lambda-1.<anonymous> (QuizSummaryScreen.kt:502)")
        }
        // All four navigation callbacks (read again, new story, see all, home) are empty lambdas,
        // so nothing happens when they run. The modifier is passed as null, and changed and mask1
        // are fixed values for this call.
        QuizSummaryScreen(
            isLoading = true,
            error = false,
            state = QuizSummaryViewModel.QuizSummaryState(),
            strings = QuizSummaryStrings(),
            onReadAgain = {},
            onNewStory = {},
            onSeeAll = {},
            onHome = {},
            modifier = null,
            composer = composer,
            changed = 14381622,
            mask1 = 256
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
