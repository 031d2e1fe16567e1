/*
 * Turns search filters into one search analytics event and hands out quiz and book loggers that
 * share this StatsManager. Each logger it creates also receives this Logger instance.
 */
package com.quasadex.shared.stats

import com.badoo.reaktive.single.Single
import com.badoo.reaktive.single.map
import com.quasadex.shared.search.QuizSearchType
import com.quasadex.shared.user.SharedUserManager
import model.BookData
import filter.SearchFilters
import java.util.Locale

class Logger(private val statsManager: StatsManager) {

    /**
     * The QuizLogger is built inside map, bound to quizId and the active user's id, so no logger
     * exists until the user info arrives.
     */
    fun getQuizLoggerSingle(quizId: String): Single<QuizLogger> {
        return SharedUserManager.getUserInfoSingle().map { userInfo -> QuizLogger(statsManager, this, quizId, userInfo.activeUser.id) }
    }

    /**
     * Each filter adds its property only when it is non-empty, so a search with no query and no
     * filters still logs ACTION_SEARCH with an empty property map.
     */
    fun logSearch(searchFilters: SearchFilters) {
        val params = HashMap<SharedStatsProperty, Any>()
        if (searchFilters.query.isNotEmpty()) {
            params[SharedStatsProperty.QUERY] = searchFilters.query
        }

        val ageGroups = arrayListOf<String>().apply {
            searchFilters.ageGroups.forEach {
                add(it)
            }
        }
        if (ageGroups.isNotEmpty()) {
            params[SharedStatsProperty.AGE_GROUPS] = ageGroups
        }

        if (searchFilters.schoolLevels.isNotEmpty()) {
            params[SharedStatsProperty.SCHOOL_LEVELS] = searchFilters.schoolLevels
        }

        if (searchFilters.lixRanges.isNotEmpty()) {
            params[SharedStatsProperty.LIX_RANGES] = searchFilters.lixRanges
        }

        if (searchFilters.categories.isNotEmpty()) {
            params[SharedStatsProperty.CATEGORIES] = searchFilters.categories
        }

        if (searchFilters.languages.isNotEmpty()) {
            params[SharedStatsProperty.LANGUAGES] = searchFilters.languages
        }

        val quizzes = arrayListOf<String>().apply {
            searchFilters.quizzes.forEach {
                // Locale.ROOT keeps the lowercase form independent of the device locale, so a name
                // ABC is always logged as abc.
                add(it.name.lowercase(Locale.ROOT))
            }
        }
        if (quizzes.isNotEmpty()) {
            params[SharedStatsProperty.QUIZZES] = quizzes
        }

        statsManager.logEventWithProperties(SharedStatsEvent.ACTION_SEARCH, params)
    }

    /**
     * Both factories build the same BookLoggerImpl; the book logger passes null where the user
     * book logger passes userId.
     */
    fun createBookLogger(bookData: BookData): BookLogger {
        return BookLoggerImpl(statsManager, this, bookData, null)
    }

    fun createUserBookLogger(bookData: BookData, userId: String): UserBookLogger {
        return BookLoggerImpl(statsManager, this, bookData, userId)
    }
}
