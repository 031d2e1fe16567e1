/*
 * Predicate on quiz answers that returns true for every input, ignoring it.
 */
package com.quasadex.bookshelf.quiz.questions

internal object AlwaysTrueAnswers : (QuizAnswers) -> Boolean {
    override fun invoke(it: QuizAnswers) = true
}
