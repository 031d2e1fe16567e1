/*
 * Derives a one-based label for one quiz question (ordinal 2 gives "3.") and, computed lazily, the
 * first selected answer that is not correct, or null when there is none.
 */
package com.quasadex.bookshelf.quiz.questions.answers_overview

import com.quasadex.bookshelf.quiz.controllers.QuizQuestion

class QuizAnswerOverviewViewModel(private val questionController: QuizQuestion) {
    private val questionNumberLabel = "${questionController.questionOrdinal + 1}."

    private val firstIncorrectAnswer by lazy {
        questionController.answers.find {
            it.isSelected && !it.isCorrect
        }
    }
}
