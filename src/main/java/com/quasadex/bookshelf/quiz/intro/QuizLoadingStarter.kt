/*
 * Ignores the disposable it is given, sets the loading flag, then emits the quiz-start event
 * payload on the view model's subject.
 */
package com.quasadex.bookshelf.quiz.intro

import io.reactivex.disposables.Disposable

internal class QuizLoadingStarter(
  private val viewModel: QuizIntroViewModel
) : (Disposable) -> Unit by
  {
    viewModel.setQuizLoading(true)
    viewModel.quizStartSubject().onNext(QuizIntroViewModel.quizStartEvent().payload())
  }
