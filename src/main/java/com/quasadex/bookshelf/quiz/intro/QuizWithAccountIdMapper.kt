/*
 * Pairs a fixed quiz with the account id from each account event.
 */
package com.quasadex.bookshelf.quiz.intro

import account.AccountEvent
import quizmodel.Quiz

internal class QuizWithAccountIdMapper(
  private val quiz: Quiz
) : (AccountEvent) -> Pair<Quiz, String> by
  { accountEvent ->
    quiz to accountEvent.account.id()
  }
