/*
 * Reads a controller's imageSource, which yields its QuizResult.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import quizstate.QuizResult

internal object QuizResultSelector :
  (QuizControllerBase) -> QuizResult by QuizControllerBase::imageSource
