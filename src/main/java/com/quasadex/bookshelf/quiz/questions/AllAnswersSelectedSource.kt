/*
 * Selects a single-question view model's answers state, for use as a mapping function.
 */
package com.quasadex.bookshelf.quiz.questions

import ed.Validatable

internal object AllAnswersSelectedSource : (QuizSingleQuestionViewModel) -> Validatable<out QuizAnswers> {
    override fun invoke(it: QuizSingleQuestionViewModel) = it.answersState
}
