/*
 * Reacts to an account event by loading the event's user and then executing the view model's score
 * submission call, in that order, before any result is returned.
 */
package com.quasadex.bookshelf.quiz.summary

import account.AccountEvent
import com.quasadex.bookshelf.quiz.repository.QuizzesRepository
import io.reactivex.Completable

class AccountEventToSubmission(
        quizzesRepository: QuizzesRepository,
        private val viewModel: QuizSummaryViewModel,
        private val scoredPercentageInt: Int) : (AccountEvent) -> Completable {
    override fun invoke(userInfo: AccountEvent): Completable {
        userInfo.user.load()
        viewModel.submitScore().execute()
        // Always throws; no Completable is ever produced here.
        throw NullPointerException();
    }


}
