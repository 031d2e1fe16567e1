/*
 * Shows the quizzes exactly when the given flag is false.
 */
package com.quasadex.bookshelf.quiz.home

internal object QuizzesVisible : (Boolean) -> Boolean {
    override fun invoke(value: Boolean): Boolean = !value
}
