/*
 * Builds stats loggers that share one AnalyticsTracker, and reports searches directly. Book
 * loggers are made at once, with or without a user id. Quiz loggers come as a Single that first
 * fetches the user info and fixes the active user's id into the logger.
 */
package com.quasadex.shared.stats

import app.book.BookData
import app.search2.SearchFilters
import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.map
import com.quasadex.shared.user.SharedUserManager

class StatsLoggerFactory(private val statsManager: AnalyticsTracker) {

    /**
     * The user id is null here, so events from this logger carry a null UUID.
     */
    fun createBookLogger(
        bookData: BookData
    ): BookStats = BookStatsReporter(statsManager, this, bookData, userId = null)

    fun createUserBookLogger(
        bookData: BookData,
        userId: String,
    ): UserBookStats = BookStatsReporter(statsManager, this, bookData, userId)

    fun createQuizLogger(quizId: String): Single<QuizStatsLogger> {
        return SharedUserManager.getUserInfoOnce().map { info ->
            QuizStatsLogger(statsManager, this, quizId, info.activeUser.id)
        }
    }

    /**
     * These aliases forward to the create methods unchanged.
     */
    fun loggerFor(quizId: String) = createQuizLogger(quizId)
    fun getQuizLogger(quizId: String) = createQuizLogger(quizId)
    fun getLogger(quizId: String) = createQuizLogger(quizId)
    fun forBook(bookData: BookData, userId: String) = createUserBookLogger(bookData, userId)
    fun sessionStats(bookData: BookData) = createBookLogger(bookData)

    /**
     * Adds each filter only when it is non-empty, so a search with every filter empty still tracks
     * ACTION_SEARCH, with an empty property map.
     */
    fun logSearch(searchFilters: SearchFilters) {
        val map = hashMapOf<SharedStatsProperty, Any>()

        if (searchFilters.query.isNotEmpty()) {
            map[SharedStatsProperty.QUERY] = searchFilters.query
        }

        // Age groups are sent as their toString values and quizzes as lower-cased names, while the
        // other filters go in as given.
        mutableListOf<String>().apply {
            searchFilters.ageGroups.forEach {
                add(it.toString())
            }
        }.let {
            if (it.isNotEmpty()) {
                map[SharedStatsProperty.AGE_GROUPS] = it
            }
        }

        if (searchFilters.readingLevels.isNotEmpty()) {
            map[SharedStatsProperty.SCHOOL_LEVELS] = searchFilters.readingLevels
        }

        if (searchFilters.lixRanges.isNotEmpty()) {
            map[SharedStatsProperty.LIX_RANGES] = searchFilters.lixRanges
        }

        if (searchFilters.categories.isNotEmpty()) {
            map[SharedStatsProperty.CATEGORIES] = searchFilters.categories
        }

        if (searchFilters.languages.isNotEmpty()) {
            map[SharedStatsProperty.LANGUAGES] = searchFilters.languages
        }

        mutableListOf<String>().apply {
            searchFilters.quizzes.forEach {
                add(it.name.lowercase())
            }
        }.let {
            if (it.isNotEmpty()) {
                map[SharedStatsProperty.QUIZZES] = it
            }
        }

        statsManager.trackWithProperties(
            SharedStatsEvent.ACTION_SEARCH,
            properties = map
        )
    }
}
