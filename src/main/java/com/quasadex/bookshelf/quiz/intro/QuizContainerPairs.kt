/*
 * Streams the container's quiz controllers, each paired with that same container.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizContainer
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import reactive.ValueStreamSource

/**
 * A new ContainerPairMapper is made on each call, bound to the container passed in.
 */
internal object QuizContainerPairs :
  (QuizContainer) -> ValueStreamSource<Pair<QuizControllerBase, QuizContainer>> by { quizContainer ->
    quizContainer.quizSingle()
      .map(ContainerPairMapper(quizContainer))
  }
