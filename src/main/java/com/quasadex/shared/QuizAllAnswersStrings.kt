/*
 * Holds the back-button text, resolved when an instance is built, and an error key that is left
 * unresolved.
 */
package com.quasadex.shared

data class QuizAllAnswersStrings(
    val backToQuizBtn: String = StringResolver.resolve("quiz_back_to_quiz"),
    val errorShowingAllAnswersKey: String = "error_showing_all_answers"
)
