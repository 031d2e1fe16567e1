/*
 * Subscribes to the app's account event stream, forwarding each event to an AccountEventHandler,
 * the first time an answers list arrives whose first item is not null.
 */
package com.quasadex.bookshelf.quiz.questions

import com.quasadex.bookshelf.App
import kotlin.collections.firstOrNull

internal class AnswersChangeHandler(private val owner: QuizQuestionsViewModel2) : (QuizAnswers) -> Unit {
    /**
     * Stays true once set, so later answers on this instance never add another subscription.
     */
    private var subscribed = false

    override fun invoke(answers: QuizAnswers) {
        if (answers.items.firstOrNull() != null && !subscribed) {
            subscribed = true
            App.instance().accountRepository().accountEvents().doOnNext(AccountEventHandler(owner)).subscribe()
        }
    }
}
