/*
 * Maps any error, whatever its type, to the same network error message on the view model's error
 * subject.
 */
package com.quasadex.bookshelf.quiz.intro

import com.WisdomEdition.Quasadex.Bookshelf.R

internal class QuizStartErrorHandler(
  private val viewModel: QuizIntroViewModel
) : (Throwable) -> Unit by
  {
    viewModel.errorSubject().onNext(
      R.string.something_went_wrong_network
    )
  }
