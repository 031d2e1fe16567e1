/*
 * Wraps dashboard statistics reads and reading or quiz progress writes as Reaktive singles that
 * run on the IO scheduler and deliver on the main scheduler. A shared pending counter is raised
 * when any write is subscribed and lowered when it finishes. The two dashboard streams combine
 * that counter with the observed user info. While any write is in flight, they show zeroed
 * placeholders. When the counter drops back to zero, or the user info changes, they fetch fresh
 * data. Reads log their errors and pass them on, while writes log them and return a failure value.
 */
package com.quasadex.shared.stats

import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.observable.combineLatest
import com.badoo.reaktive.observable.observableOf
import com.badoo.reaktive.observable.refCount
import com.badoo.reaktive.observable.replay
import com.badoo.reaktive.observable.switchMap
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.asObservable
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.doOnBeforeFinally
import com.badoo.reaktive.single.doOnBeforeSubscribe
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.DashboardDailyMetricsQuery
import com.quasadex.shared.offline.OfflineService
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo
import com.quasadex.shared.utils.Console

import app.book2.BookActivePagesRequest
import conversion.toInventoryItem
import geometry.PeriodSeries
import geometry.Quad
import app.account.request.DailyMetricsInput
import app.mapping.toDashboardGoals
import app.mapping.toDashboardPeriodInfo
import subject.SubjectFactory
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class StatsService {
    private val repository = SharedStatsRepository()
    /**
     * Counts writes that have been subscribed but not yet finished, starting at 0. Only
     * incrementPending and decrementPending change it, and a change re-triggers both dashboard
     * streams.
     */
    private val pendingCount = SubjectFactory.create(0)

    /**
     * replay(1) with refCount shares one upstream among all subscribers and hands a late
     * subscriber the last value. switchMap drops an older fetch when a newer counter or user value
     * arrives. Example: one write starts, so the count goes from 0 to 1 and Quad(0, 0, 0, 0) is
     * emitted. When it ends, the count goes from 1 to 0 and getDashboardGoals is called again.
     */
    val goals = combineLatest(pendingCount, SharedUserManager.observeUserInfo()) { pendingIntervals, userInfo -> pendingIntervals to userInfo }
        .switchMap { selectGoals(it) }
        .replay(1)
        .refCount()

    /**
     * Works like goals, but the placeholder is an empty PeriodSeries and the fetch always asks for
     * 30 days.
     */
    val periodInfo = combineLatest(pendingCount, SharedUserManager.observeUserInfo()) { pendingIntervals, userInfo -> pendingIntervals to userInfo }
        .switchMap { selectPeriodInfo(it) }
        .replay(1)
        .refCount()

    /**
     * A placeholder is used for any positive count, so a fetch happens only once the count is
     * exactly zero.
     */
    private fun selectGoals(it: Pair<Int, UserInfo>) =
        if (it.first > 0) observableOf(Quad(0, 0, 0, 0)) else getDashboardGoals().asObservable()

    private fun selectPeriodInfo(it: Pair<Int, UserInfo>) =
        if (it.first > 0) observableOf(PeriodSeries(intArrayOf(), intArrayOf(), intArrayOf(), intArrayOf())) else getDashboardPeriodInfo(days = 30).asObservable()

    /**
     * This is a read-then-write of the current value. The hooks in the write methods call the two
     * helpers in pairs, so the count returns to its earlier value after each write.
     */
    private fun incrementPending() {
        pendingCount.onNext(pendingCount.value + 1)
    }

    private fun decrementPending() {
        pendingCount.onNext(pendingCount.value - 1)
    }

    /**
     * Nothing runs until the single is subscribed. Then the token is read and the request is made
     * on the IO scheduler.
     */
    fun getDashboardGoals() = singleFromCoroutine {
        val token = SharedUserManager.getStoredToken()
        // With no token, or an empty one, no request is sent and every goal is zero.
        if (token.isNullOrEmpty()) {
            return@singleFromCoroutine Quad(0, 0, 0, 0)
        }
        toDashboardGoals(repository.getDashboardGoals())
    }
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .doOnBeforeError { e -> Console.apiError.log("getGoals :: ${e.message}") }
        .wrap()

    /**
     * There is no onErrorReturn here, so after logging, an error still reaches the subscriber.
     */
    fun getDashboardPeriodInfo(days: Int): SingleWrapper<PeriodSeries> {
        // The day count is clamped to the range 1 to 31. For example, 0 becomes 1 and 45 becomes
        // 31. The same clamped value sizes the time range and the mapping below. The range runs
        // from the start of the first day to now.
        val coercedDays = days.coerceIn(1, 31)
        val zone = ZoneId.systemDefault()
        // The zone, today's date and Instant.now() are read when this method is called, not when
        // the single is subscribed. Example: days = 30 gives a start of midnight 29 days before
        // today, so today plus the 29 earlier days are covered.
        val daysTimeRange = LocalDate.now(zone).minusDays(coercedDays - 1L).atStartOfDay(zone).toInstant()..Instant.now()
        // The coroutine body runs only on subscription, using the range captured above.
        return singleFromCoroutine {
            val token = SharedUserManager.getStoredToken()
            if (token.isNullOrEmpty()) {
                // no session token: placeholder metrics instead of a request
                return@singleFromCoroutine List(30) {
                    // Each placeholder day holds zeros. It is still mapped below with the clamped
                    // day count, just like a real response.
                    DashboardDailyMetricsQuery.DailyMetricsData(
                        0,
                        0,
                        0,
                        0.0
                    )
                }
            }
            // The range is sent with the device's current zone id, and both ends are sent as
            // ISO-8601 instants.
            repository.getDashboardPeriodInfo(
                DailyMetricsInput(
                    zone.id,
                    daysTimeRange.start.toString(),
                    daysTimeRange.endInclusive.toString()
                )
            )
        }
            .map { input -> toDashboardPeriodInfo(input, coercedDays) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeError { e -> Console.apiError.log("getDashboardPeriodInfo :: ${e.message}") }
            .wrap()
    }

    /**
     * Updates the current page of a book for the given user.
     */
    fun setBookCurrentActivePage(userId: String, fullSessionId: String, partialSessionId: String, bookPermanentId: String, readingTimeSeconds: Int, positionPercentage: Int, pageNumber: Int, date: String) =
        // The request is built by name: its numbers were passed in the wrong slots by position.
        OfflineService.upsertBookActivePage(
            BookActivePagesRequest(
                userId = userId,
                bookId = bookPermanentId,
                date = date,
                fullSessionId = fullSessionId,
                partialSessionId = partialSessionId,
                pageNumber = pageNumber.toLong(),
                positionPercentage = positionPercentage.toLong(),
                readingTimeSeconds = readingTimeSeconds.toLong()
            )
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { incrementPending() }
            .doOnBeforeFinally { decrementPending() }
            .onErrorReturn {
                // The finally hook above has already lowered the pending count. A failure is then
                // logged and turned into false, so the subscriber gets a result rather than an
                // error. This write goes through OfflineService, not the repository, and each Int
                // argument is widened to Long.
                Console.apiError.log("setBookCurrentActivePage :: ${it.message}")
                false
            }
            .wrap()

    /**
     * Sends a whole batch of page records through the repository. It shares the pending count
     * hooks and the false fallback with the single-page write.
     */
    fun setBookActivePagesRemotely(items: List<BookActivePagesRequest>) = singleFromCoroutine {
        repository.setBookActivePages(items)
    }
        .subscribeOn(ioScheduler)
        .observeOn(mainScheduler)
        .doOnBeforeSubscribe { incrementPending() }
        .doOnBeforeFinally { decrementPending() }
        .onErrorReturn {
            Console.apiError.log("setBookCurrentActivePage :: ${it.message}")
            false
        }
        .wrap()

    /**
     * Updates the percentage of a book seen.
     */
    fun setBookPercentageSeen(fullSessionId: String, partialSessionId: String, bookPermanentId: String, readingTimeSeconds: Int, seen: Int, date: String, seriesId: String?) =
        singleFromCoroutine {
            // The arguments are passed on in the same order as this method takes them.
            repository.setBookPercentageSeen(
                fullSessionId,
                partialSessionId,
                bookPermanentId,
                readingTimeSeconds,
                seen,
                date,
                seriesId
            )
        }
            .map { triple -> Triple(triple.first, triple.second?.toInventoryItem(), triple.third) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { incrementPending() }
            .doOnBeforeFinally { decrementPending() }
            .onErrorReturn {
                Console.apiError.log("setBookPercentageSeen :: ${it.message}")
                // Matches the shape of a successful result, with false and two nulls.
                Triple(false, null, null)
            }
            .wrap()

    /**
     * Updates the current quiz session's question answer.
     */
    fun setQuizAnswer(partialSessionId: String, quizId: String, questionId: String, answerId: String, quizSessionId: String, answerCorrect: Boolean, positionPercentage: Int, questionIndex: Int, temporaryScore: Int, date: String) =
        singleFromCoroutine {
            // This is a plain boolean write. It takes part in the pending count, so answering a
            // question briefly puts both dashboard streams into their placeholders.
            repository.setQuizAnswer(
                partialSessionId,
                quizId,
                questionId,
                answerId,
                quizSessionId,
                answerCorrect,
                positionPercentage,
                questionIndex,
                temporaryScore,
                date
            )
        }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { incrementPending() }
            .doOnBeforeFinally { decrementPending() }
            .onErrorReturn {
                Console.apiError.log("setQuizAnswer :: ${it.message}")
                false
            }
            .wrap()

    /**
     * Updates the quiz score.
     */
    fun setQuizScore(partialSessionId: String, quizId: String, score: Int, date: String, seriesId: String?) =
        singleFromCoroutine {
            // The second element of the pair is converted with toInventoryItem when present. On
            // error the result is Pair(false, null).
            repository.setQuizScore(partialSessionId, quizId, score, date, seriesId)
        }
            .map { pair -> Pair(pair.first, pair.second?.toInventoryItem()) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeSubscribe { incrementPending() }
            .doOnBeforeFinally { decrementPending() }
            .onErrorReturn {
                Console.apiError.log("setQuizScore :: ${it.message}")
                Pair(false, null)
            }
            .wrap()

    companion object
}
