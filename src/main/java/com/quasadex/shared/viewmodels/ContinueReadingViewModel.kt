/*
 * Records reading analytics for one book. open stores the book and logs a navigation event, and
 * continueReading and startFromBeginning each log an action event for that book. Every call
 * fetches user info once from SharedUserManager. In the subscribe callback it builds a user-book
 * logger from the book's id, language and dictionaryId plus the active user's id. The book field
 * is shared state, so open must run before either action.
 */
package com.quasadex.shared.viewmodels

import app.book.BookData
import app.book2.GridItem as Book
import com.badoo.reaktive.single.subscribe
import com.quasadex.shared.ContinueReadingStrings
import com.quasadex.shared.stats.AnalyticsTracker
import com.quasadex.shared.stats.SharedStatsEvent
import com.quasadex.shared.user.SharedUserManager
import com.quasadex.shared.user.UserInfo

open class ContinueReadingViewModel : BaseViewModel<ContinueReadingViewModel.UiState, ContinueReadingViewModel.RedirectType>(
    ContinueReadingViewModel.UiState(), ContinueReadingViewModel.RedirectType.NONE
) {

    enum class RedirectType {
        NONE
    }

    data class UiState(
        val dummy: Boolean = true
    )

    /**
     * Reading this before open assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var book: Book

    val strings: ContinueReadingStrings by lazy { initialState() }

    private fun initialState(): ContinueReadingStrings {
        return ContinueReadingStrings()
    }

    /**
     * Takes the book as a parameter. The two action trackers instead read the stored field when
     * the user info arrives.
     */
    private fun trackNavigationContinueReading(book: Book, userInfo: UserInfo) {
        val userBookLogger = AnalyticsTracker.dashboard.createUserBookLogger(
            BookData(book.id, book.language, book.dictionaryId),
            userInfo.activeUser.id
        )
        userBookLogger.logEvent(SharedStatsEvent.NAVIGATION_CONTINUE_READING)
    }

    private fun trackContinueReading(userInfo: UserInfo) {
        val userBookLogger = AnalyticsTracker.dashboard.createUserBookLogger(
            BookData(book.id, book.language, book.dictionaryId),
            userInfo.activeUser.id
        )
        userBookLogger.logEvent(SharedStatsEvent.ACTION_CONTINUE_READING)
    }

    private fun trackStartFromBeginning(userInfo: UserInfo) {
        val userBookLogger = AnalyticsTracker.dashboard.createUserBookLogger(
            BookData(book.id, book.language, book.dictionaryId),
            userInfo.activeUser.id
        )
        userBookLogger.logEvent(SharedStatsEvent.ACTION_START_FROM_BEGINNING)
    }

    fun open(book: Book) {
        // Assigned before subscribing, so the field is set before any callback can run.
        this.book = book;
        SharedUserManager
            .getUserInfoOnce()
            .subscribe { trackNavigationContinueReading(book, it) }
    }

    open fun continueReading() {
        SharedUserManager
            .getUserInfoOnce()
            .subscribe { trackContinueReading(it) }
    }

    open fun startFromBeginning() {
        SharedUserManager
            .getUserInfoOnce()
            .subscribe { trackStartFromBeginning(it) }
    }
}
