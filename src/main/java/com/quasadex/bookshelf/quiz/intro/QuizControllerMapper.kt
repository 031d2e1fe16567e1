/*
 * Wraps each quiz in a QuizControllerBase and logs one quiz step per quiz.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import quizmodel.Quiz

internal class QuizControllerMapper(
  private val viewModel: QuizIntroViewModel
) : (List<Quiz>) -> List<QuizControllerBase> by
  { quizzes ->
    quizzes.map { quiz ->
      viewModel.logQuizStep()
      // The log call comes before each controller is built; three quizzes give three logs and
      // three controllers in input order, and an empty list logs nothing.
      QuizControllerBase(quiz, null)
    }
  }
