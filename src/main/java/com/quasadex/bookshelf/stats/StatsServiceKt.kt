/*
 * Sends a quiz analytics event through StatsService, adding the current account's user uuid to the
 * caller's quiz details. Every detail except the quiz id defaults to null, and null details are
 * left out of the logged property map.
 */
package com.quasadex.bookshelf.stats

import com.quasadex.bookshelf.App
import com.quasadex.shared.reader.ReadingSession

class StatsServiceKt {
  companion object {
    fun logQuizEvent(
      event: StatsServiceEvent, quizId: String, translation: String? = null,
      score: Int? = null, navigationOrigin: QuizNavigationOrigin? = null,
      categoryName: String? = null, readingSessions: ReadingSession? = null,
      quizSessionId: String? = null, questionId: String? = null, answerId: String? = null,
      answerCorrect: Boolean? = null
    ) {
      // The event is logged only when the currentAccount source succeeds. If it fails, doOnSuccess
      // does not run and nothing is logged.
      App.instance().services().currentAccount()
        .doOnSuccess {
          // The account is read inside the callback because the UUID property comes from it.
          StatsService.logEvent(
            event, mapOf(
              StatsServiceProperty.QUIZ_ID to quizId,
              StatsServiceProperty.TRANSLATION to translation,
              StatsServiceProperty.QUIZ_SCORE to score,
              StatsServiceProperty.ORIGIN to navigationOrigin?.originName,
              StatsServiceProperty.CATEGORY to categoryName,
              StatsServiceProperty.UUID to it.user.uuid(),
              StatsServiceProperty.PARTIAL_SESSION_ID to readingSessions?.partialSessionId,
              StatsServiceProperty.FULL_SESSION_ID to readingSessions?.fullSessionId,
              StatsServiceProperty.QUIZ_SESSION_ID to quizSessionId,
              StatsServiceProperty.QUIZ_QUESTION_ID to questionId,
              StatsServiceProperty.QUIZ_ANSWER_ID to answerId,
              StatsServiceProperty.QUIZ_ANSWER_CORRECT to answerCorrect,
            )
              .mapNotNull { p ->
                p.value?.let {
                  // Only non-null values are kept. For example, a call with score = null sends no
                  // QUIZ_SCORE property.
                  Pair<StatsServiceProperty, Any>(p.key, it)
                }
              }
              .toMap()
          )
        }
        .subscribe()
    }
  }
}
