/*
 * Predicate on quiz answers that is true when their allCorrect flag is set.
 */
package com.quasadex.bookshelf.quiz.questions

internal object AllCorrectSelected : (QuizAnswers) -> Boolean {
    override fun invoke(it: QuizAnswers) = it.allCorrect
}
