/*
 * Logs quiz activity for one quiz and one active user. Answer and summary reports first look up
 * the stored user book info for the book, then track a local event carrying the reading session
 * ids. When analytics are enabled and a partial session id exists, they also send a remote event.
 * A successful quiz summary result may add a pending book to the book store, while the simple
 * event methods send only the quiz id, the user id and the given event.
 */
package com.quasadex.shared.stats

import app.book.UserBookInfo
import kotlinx.datetime.Clock
import com.badoo.reaktive.maybe.subscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.bookinventory.BookInventory
import app.bookinventory.BookStore
import com.quasadex.shared.db.UserBookInfoService

class QuizStatsLogger(
    private val statsService: AnalyticsTracker,
    private val logger: StatsLoggerFactory,
    private val quizId: String,
    private val activeUserId: String
) {

    /**
     * [progress] is the answered share of the quiz in percent, [questionNumber] the question's
     * index and [score] the score so far, as the quiz screen reports them.
     */
    fun logAnswer(
        bookId: String,
        sessionId: String,
        questionId: String,
        answerId: String,
        correct: Boolean,
        progress: Int,
        questionNumber: Int,
        score: Int,
    ) {
        // A new service is created on each call. The values are passed on in order, so progress,
        // questionNumber and score arrive in handleQuizAnswer as pagesCount, questionsCount and
        // readingTimeInMinutes.
        val bookProgressStore = UserBookInfoService()
        // The Maybe completes empty when no user book info is stored, and nothing is logged.
        bookProgressStore.getUserBookInfo(activeUserId, bookId).subscribe(onSuccess = {
            handleQuizAnswer(
                sessionId,
                questionId,
                answerId,
                correct,
                progress,
                questionNumber,
                score,
                it
            )
        })
    }

    /**
     * This overload and logQuizClose both track just the given event, with every property except
     * the quiz id and the user id left null.
     */
    fun logAnswer(screen: SharedStatsEvent) = logQuizEvent(screen)

    fun logQuizClose(event: SharedStatsEvent) = logQuizEvent(event)

    private fun handleQuizAnswer(
        sessionId: String,
        questionId: String,
        answerId: String,
        correct: Boolean,
        pagesCount: Int,
        questionsCount: Int,
        readingTimeInMinutes: Int,
        it: UserBookInfo
    ) {
        // The local event is tracked whatever the feature flag says; its session ids are null if
        // the stored info lacks them.
        logQuizEvent(
            event = SharedStatsEvent.ACTION_QUIZ_ANSWER,
            fullSessionId = it.fullSessionId,
            partialSessionId = it.partialSessionId,
            quizSessionId = sessionId,
            quizQuestionId = questionId,
            quizAnswerId = answerId,
            quizAnswerCorrect = correct,
        )

        if (FeatureFlags.analyticsEnabled()) {
            // Without a partial session id, no remote answer event is sent.
            it.partialSessionId?.let { id ->
                statsService.createQuizAnswerEvent(
                    partialSessionId = id,
                    quizId = quizId,
                    questionId = questionId,
                    answerId = answerId,
                    sessionId = sessionId,
                    correct = correct,
                    pagesCount = pagesCount,
                    questionsCount = questionsCount,
                    readingTimeInMinutes = readingTimeInMinutes,
                    timestamp = Clock.System.now().toString()
                ).subscribe()
            }
        }
    }

    /** Logs the quiz summary of book [combinedId] and sends its score [value] with the series. */
    fun logQuizNavigation(
        combinedId: String,
        value: Int,
        seriesId: String?,
    ) {
        // The score value is passed on as questionsCount, and seriesId becomes the quiz event's
        // category.
        val bookProgressStore = UserBookInfoService()
        bookProgressStore.getUserBookInfo(activeUserId, combinedId).subscribe(onSuccess = {
            handleQuizSummary(value, seriesId, combinedId, it)
        })
    }

    private fun handleQuizSummary(
        questionsCount: Int,
        category: String?,
        bookPermanentId: String,
        it: UserBookInfo
    ) {
        logQuizEvent(
            event = SharedStatsEvent.NAVIGATION_QUIZ_SUMMARY,
            fullSessionId = it.fullSessionId,
            partialSessionId = it.partialSessionId,
        )

        if (FeatureFlags.analyticsEnabled()) {
            // The timestamp is taken when the remote event is built, after the lookup completes,
            // not when the summary was requested.
            it.partialSessionId?.let { id ->
                statsService.createQuizEvent(
                    id,
                    quizId,
                    questionsCount,
                    Clock.System.now().toString(),
                    category
                )
                    .map { result ->
                        saveBookData(bookPermanentId, result)
                    }.subscribe()
            }
        }
    }

    /**
     * Stores the returned book as pending only when the request reports success and a book came
     * back; otherwise the result is dropped.
     */
    private fun saveBookData(bookPermanentId: String, result: Pair<Boolean, BookInventory?>) {
        val book = result.second
        if (result.first && book != null) {
            BookStore.addPendingBook(bookPermanentId, book)
        }
    }

    fun logQuizEvent(
        event: SharedStatsEvent,
        quizScore: Int? = null,
        origin: QuizNavigationOrigin? = null,
        category: String? = null,
        fullSessionId: String? = null,
        partialSessionId: String? = null,
        quizSessionId: String? = null,
        quizQuestionId: String? = null,
        quizAnswerId: String? = null,
        quizAnswerCorrect: Boolean? = null,
    ) {
        // Arguments that are not set stay in the map as null values rather than being left out, so
        // every property key is present on every quiz event.
        val map = hashMapOf(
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
            SharedStatsProperty.QUIZ_ANSWER_CORRECT to quizAnswerCorrect,
        )

        statsService.trackWithProperties(
            event,
            properties = map
        )
    }
}
