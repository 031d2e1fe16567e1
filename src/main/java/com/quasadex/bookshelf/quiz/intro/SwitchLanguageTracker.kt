/*
 * Records a language switch with the controller's quiz language as the quiz, and sends no book.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizControllerBase
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.stats.StatsServiceKt

internal object SwitchLanguageTracker :
  (QuizControllerBase) -> Unit by { base ->
    StatsServiceKt.trackEvent(
      event = StatsServiceEvent.ACTION_SWITCH_LANGUAGE,
      quiz = base.quizLanguage
    )
  }
