package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizContainer
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import reactive.ValueStreamSource

/**
 * Returns the quiz controller loaded into the container.
 * */
internal object CurrentQuizSource :
  (QuizContainer) -> ValueStreamSource<out QuizControllerBase> by QuizContainer::quizSingle
