/*
 * Wraps one quiz in a one-element list.
 */
package com.quasadex.bookshelf.quiz.intro

import quizmodel.Quiz

internal object SingleQuizAsList :
  (Quiz) -> List<Quiz> by ::listOf
