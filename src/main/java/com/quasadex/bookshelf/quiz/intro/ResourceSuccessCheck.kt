/*
 * Passes a read-book resource only when it succeeded and the view model has a current book.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.utils.Resource
import quizstate.ReadBookState

internal class ResourceSuccessCheck(
  private val viewModel: QuizIntroViewModel
) : (Resource<ReadBookState>) -> Boolean by
  { bookStateResource ->
    bookStateResource.isSuccess()
      && viewModel.currentBook() != null
  }
