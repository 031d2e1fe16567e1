/*
 * Predicate on quiz answers that is true when their allCorrect flag is false.
 */
package com.quasadex.bookshelf.quiz.questions

internal object IncorrectAnswersSelected : (QuizAnswers) -> Boolean {
    override fun invoke(it: QuizAnswers) = it.allCorrect.not()
}
