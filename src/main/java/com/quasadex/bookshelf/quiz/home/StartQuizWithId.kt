/*
 * Collects each item's itemIds stream and hands the list to n_2.I, returning its result.
 */
package com.quasadex.bookshelf.quiz.home

import ed.n_2
import ed.q_2

internal object StartQuizWithId : (List<QuizListItemViewModel>) -> q_2<out String> {
    override fun invoke(items: List<QuizListItemViewModel>): q_2<String> =
        n_2.I(items.map { it.itemIds })
}
