/*
 * Ignores the Boolean it receives and returns the view model's quiz score stream for the caller to
 * subscribe to.
 */
package com.quasadex.bookshelf.quiz.summary

import io.reactivex.ObservableSource

class StartAnimations(private val viewModel: QuizSummaryViewModel) : (Boolean) -> ObservableSource<out QuizScore> {
    override fun invoke(it: Boolean): ObservableSource<out QuizScore> {
        return viewModel.quizScores();
    }


}
