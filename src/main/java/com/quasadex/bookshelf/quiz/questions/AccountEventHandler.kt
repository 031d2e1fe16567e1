/*
 * Handles each account event by reading the current question's index and the controller's question
 * count, returning nothing.
 */
package com.quasadex.bookshelf.quiz.questions

import cb.AccountEvent

internal class AccountEventHandler(private val owner: QuizQuestionsViewModel2) : (AccountEvent) -> Unit {
    override fun invoke(event: AccountEvent) {
        owner.currentQuestion.value?.index
        (owner.controller.questions.size)
    }
}
