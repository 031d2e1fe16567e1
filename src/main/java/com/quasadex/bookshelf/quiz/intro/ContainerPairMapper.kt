/*
 * Pairs each quiz controller it receives with one fixed quiz container.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizContainer
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase

/**
 * The container is bound at construction, so all pairs from one instance share it.
 */
internal class ContainerPairMapper(
  private val container: QuizContainer
) : (QuizControllerBase) -> Pair<QuizControllerBase, QuizContainer> by
  { quizController ->
    quizController to container
  }
