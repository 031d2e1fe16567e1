/*
 * Wraps a quiz in a single-value stream and caches it by quiz id in a map the caller owns, so
 * later calls for that id reuse the cached stream.
 */
package com.quasadex.bookshelf.quiz.intro

import quizmodel.Quiz
import reactive.ValueStream
import reactive.ValueStreamSource

internal class QuizDownloadMapper(
  private val downloadCache: HashMap<String, ValueStream<Quiz>>,
  private val viewModel: QuizIntroViewModel
) : (Quiz) -> ValueStreamSource<Quiz> by
  { quiz ->
    downloadCache[quiz.info().quizId()] ?: run {
      // Null and empty variants both count as unusable, and a cache hit skips this check.
      val quizIsUsable =
        quiz.variants()?.run { isNotEmpty() } ?: false

      if (!quizIsUsable) {
        viewModel.prepareQuizLaunch()

        quiz.info().quizId()

        viewModel.failQuizLoad()

        // A quiz without variants always ends with a NullPointerException.
        throw NullPointerException()
      }

      // apply stores the new stream under the quiz id and still returns it.
      ValueStream.just(quiz)
        .apply { downloadCache[quiz.info().quizId()] = this }
    }
  }
