/*
 * Reports a quiz-intro navigation event to the stats service for a given controller.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.stats.StatsServiceKt

/**
 * The controller's quiz language is passed as the quiz argument and its book title as the book.
 */
internal object NavigationIntroTracker :
  (QuizControllerBase) -> Unit by { base ->
    StatsServiceKt.trackEvent(
      event = StatsServiceEvent.NAVIGATION_QUIZ_INTRO,
      quiz = base.quizLanguage,
      book = base.quizBookTitle
    )
  }
