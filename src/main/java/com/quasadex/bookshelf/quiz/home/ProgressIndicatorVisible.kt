/*
 * Decides whether the progress indicator shows from the item list, and returns false for every
 * list, empty or not.
 */
package com.quasadex.bookshelf.quiz.home

internal object ProgressIndicatorVisible : (List<QuizListItemViewModel>) -> Boolean {
    override fun invoke(items: List<QuizListItemViewModel>): Boolean = false
}
