/*
 * Builds a new QuizContainer from a list of quiz controllers through its constructor.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizContainer
import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase

/**
 * A fresh container is returned on every call.
 */
internal object QuizContainerFactory :
  (List<QuizControllerBase>) -> QuizContainer by ::QuizContainer
