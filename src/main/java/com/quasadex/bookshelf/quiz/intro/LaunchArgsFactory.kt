/*
 * Turns a controller-and-container pair into a QuizIntroItem that uses the view model's
 * application and read status.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizContainer
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase

/**
 * Each call creates a new ReadBookStatusSupplier, which asks the view model every time it is
 * invoked.
 */
internal class LaunchArgsFactory(
  private val viewModel: QuizIntroViewModel
) : (Pair<QuizControllerBase, QuizContainer>) -> QuizIntroItem by
  ({ (quizController, quizContainer) ->
    QuizIntroItem(
      quizController = quizController,
      quizContainer = quizContainer,
      context = viewModel.application(),
      isBookReadSupplier = ReadBookStatusSupplier(viewModel)
    )
  })
