/*
 * Sends quiz analytics events tagged with the quiz id and the active user's id. Score and answer
 * reports first look up the user's book info for the given book and attach its full and partial
 * session ids to the event. When stats recording is enabled, they also record the session or
 * answer through the same StatsManager.
 */
package com.quasadex.shared.stats

import com.badoo.reaktive.maybe.subscribe
import com.quasadex.shared.db.UserBookInfoService
import app.common.Clock

class QuizLogger(private val statsService: StatsManager, private val logger: Logger, private val quizId: String, private val activeUserId: String) {
    private constructor(): this(StatsManager.instance, Logger(StatsManager.instance), "", "")

    fun logEvent(event: SharedStatsEvent,
                 quizScore: Int? = null,
                 origin: QuizNavigationOrigin? = null,
                 category: String? = null,
                 fullSessionId: String? = null,
                 partialSessionId: String? = null,
                 quizSessionId: String? = null,
                 quizQuestionId: String? = null,
                 quizAnswerId: String? = null,
                 quizAnswerCorrect: Boolean? = null) {
        // Every property key is always present: arguments left at their default go in as null
        // values, unlike logSearch, which leaves empty filters out of the map. ORIGIN carries
        // origin's originName.
        val params = hashMapOf(
                SharedStatsProperty.QUIZ_ID to quizId,
                SharedStatsProperty.QUIZ_SCORE to quizScore,
                SharedStatsProperty.ORIGIN to origin?.originName,
                SharedStatsProperty.CATEGORY to category,
                SharedStatsProperty.UUID to activeUserId,
                SharedStatsProperty.PARTIAL_SESSION_ID to partialSessionId,
                SharedStatsProperty.FULL_SESSION_ID to fullSessionId,
                SharedStatsProperty.QUIZ_SESSION_ID to quizSessionId,
                SharedStatsProperty.QUIZ_QUESTION_ID to quizQuestionId,
                SharedStatsProperty.QUIZ_ANSWER_ID to quizAnswerId,
                SharedStatsProperty.QUIZ_ANSWER_CORRECT to quizAnswerCorrect
        )

        statsService.logEventWithProperties(event, params)
    }

    fun logQuizScore(bookPermanentId: String, score: Int) {
        // Only onSuccess is handled, so if the lookup completes without a value, neither the event
        // nor the recording happens. bookPermanentId is used only for this lookup, and score only
        // in the recording call.
        UserBookInfoService().getUserBookInfo(activeUserId, bookPermanentId).subscribe(onSuccess = { userBookInfo ->
            logEvent(
                SharedStatsEvent.NAVIGATION_QUIZ_SUMMARY,
                fullSessionId = userBookInfo.fullSessionId,
                partialSessionId = userBookInfo.partialSessionId
            )

            if (FeatureFlags.isStatsRecordingEnabled()) {
                // Recording runs only when partialSessionId is non-null, and that value is passed
                // as the first argument. Clock.now() is read when the lookup delivers, not when
                // logQuizScore was called.
                userBookInfo.partialSessionId?.let { permanentBookId ->
                    statsService.recordQuizSession(permanentBookId, quizId, score, Clock.now()).execute()
                }
            }
        })
    }

    fun logQuizAnswer(
            bookPermanentId: String,
            quizSessionId: String,
            questionId: String,
            answerId: String,
            answerCorrect: Boolean,
            questionIndexPercentage: Int,
            questionIndex: Int,
            temporaryScore: Int
    ) {
        // Follows the same lookup-then-log flow as logQuizScore. The question id, answer id, quiz
        // session id and correctness go into the event, while the index, percentage and temporary
        // score go only to recordQuizAnswer.
        UserBookInfoService().getUserBookInfo(activeUserId, bookPermanentId).subscribe(onSuccess = { userBookInfo ->
            logEvent(
                SharedStatsEvent.ACTION_QUIZ_ANSWER,
                fullSessionId = userBookInfo.fullSessionId,
                partialSessionId = userBookInfo.partialSessionId,
                quizSessionId = quizSessionId,
                quizQuestionId = questionId,
                quizAnswerId = answerId,
                quizAnswerCorrect = answerCorrect
            )

            if (FeatureFlags.isStatsRecordingEnabled()) {
                // Skipped when partialSessionId is null, even with recording enabled.
                userBookInfo.partialSessionId?.let { permanentBookId ->
                    statsService.recordQuizAnswer(permanentBookId, quizId, questionId, answerId, quizSessionId, answerCorrect, questionIndexPercentage, questionIndex, temporaryScore, Clock.now()).execute()
                }
            }
        })
    }
}
