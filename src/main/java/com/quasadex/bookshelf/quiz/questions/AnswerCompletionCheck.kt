/*
 * Predicate on quiz answers that returns their isComplete flag unchanged.
 */
package com.quasadex.bookshelf.quiz.questions

internal object AnswerCompletionCheck : (QuizAnswers) -> Boolean {
    override fun invoke(it: QuizAnswers) = it.isComplete
}
