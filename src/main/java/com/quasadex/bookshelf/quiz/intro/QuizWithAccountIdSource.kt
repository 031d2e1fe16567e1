/*
 * Streams the quiz paired with each account id from the app component's account events.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.App
import quizmodel.Quiz
import reactive.ValueStreamSource

/**
 * The cast throws if the application is not an App.
 */
internal class QuizWithAccountIdSource(
  private val viewModel: QuizIntroViewModel
) : (Quiz) -> ValueStreamSource<Pair<Quiz, String>> by
  { quiz ->
    (viewModel.application() as App)
      .component()
      .accountEvents()
      .map(QuizWithAccountIdMapper(quiz))
      .toSource()
  }
