/*
 * Starts a quiz for an account: it records a start event with the quiz and book ids, prepares the
 * launch, and builds launch arguments with a URL made from the account and quiz ids.
 */
package com.quasadex.bookshelf.quiz.intro

import com.quasadex.bookshelf.quiz.controllers.QuizLaunchArgs
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.stats.StatsServiceKt
import com.quasadex.bookshelf.utils.QuizUrlBuilder
import quizmodel.Quiz

internal class QuizStartLauncher(
  private val viewModel: QuizIntroViewModel
) : (Pair<Quiz, String>) -> Unit by
  { (quiz, accountId) ->
    val quizInfo = quiz.info()

    StatsServiceKt.trackEvent(
      event = StatsServiceEvent.ACTION_QUIZ_START,
      quiz = quizInfo.quizId(),
      book = quizInfo.bookId()
    )

    viewModel.prepareQuizLaunch()

    val urlBuilder = QuizUrlBuilder()
    urlBuilder.configure(accountId, quiz.info().quizId())

    /**
     * logQuizStep runs after configure and just before build, and a null result from build throws
     * through the non-null assertion.
     */
    QuizLaunchArgs(
        quiz = quiz,
        launchToken = viewModel.launchToken(),
        accountToken = null,
        launchUrl = urlBuilder
          .also { viewModel.logQuizStep() }
          .build()!!
      )

    // Starting a quiz always ends with a NullPointerException.
    throw NullPointerException()
  }
