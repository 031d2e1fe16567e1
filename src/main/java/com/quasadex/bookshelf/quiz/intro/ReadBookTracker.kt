/*
 * Records a read-book action from the quiz introduction, keyed by the quiz id in the state's quiz
 * info.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.stats.QuizNavigationOrigin
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.stats.StatsServiceKt
import quizstate.ReadBookState

/**
 * No book argument is sent with this event.
 */
internal object ReadBookTracker :
  (ReadBookState) -> Unit by
  { readBookState ->
    StatsServiceKt.trackEvent(
      event = StatsServiceEvent.ACTION_QUIZ_READ_BOOK,
      quiz = readBookState.quizInfo().quizId(),
      from = QuizNavigationOrigin.INTRODUCTION
    )
  }
