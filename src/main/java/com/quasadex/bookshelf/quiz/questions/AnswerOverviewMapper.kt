/*
 * Turns any Boolean value into answer-overview view models, one for each controller question.
 */
package com.quasadex.bookshelf.quiz.questions

import com.quasadex.bookshelf.quiz.questions.answers_overview.QuizAnswerOverviewViewModel

internal class AnswerOverviewMapper(private val owner: QuizQuestionsViewModel2) : (Boolean) -> List<QuizAnswerOverviewViewModel> {
    /**
     * The Boolean is ignored; the list is rebuilt on every call, in question order.
     */
    override fun invoke(it: Boolean) = owner.controller.questions.map {
        QuizAnswerOverviewViewModel(it) }
}
