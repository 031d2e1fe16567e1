/*
 * Lists the quiz filters a search can apply: with or without a quiz.
 */
package com.quasadex.shared.search

enum class QuizSearchType {
    WITH_QUIZ,
    WITH_NO_QUIZ,
}
