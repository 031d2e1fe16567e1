/*
 * Selects a single-question view model's answerSelected validatable, for use as a mapping
 * function.
 */
package com.quasadex.bookshelf.quiz.questions

import ed.Validatable

internal object AnswerSelectedSource : (QuizSingleQuestionViewModel) -> Validatable<out Boolean> {
    override fun invoke(it: QuizSingleQuestionViewModel) = it.answerSelected
}
