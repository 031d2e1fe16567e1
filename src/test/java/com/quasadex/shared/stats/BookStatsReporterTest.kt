/*
 * Checks that closing a fully read book through the dashboard's user book logger reaches the
 * StubServer. The reward it grants must show up in BookStore's active books as one BookInventory
 * for that book. Each test instance starts its own stub server and points quasadex.baseUrl at it;
 * the @After hook closes it.
 */
package com.quasadex.shared.stats

import app.book.BookData
import app.bookinventory.BookStore
import com.badoo.reaktive.observable.filter
import com.badoo.reaktive.observable.firstOrError
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.single.blockingGet
import com.badoo.reaktive.single.timeout
import com.quasadex.shared.bookinventory.BookInventory
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.configuration.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BookStatsReporterTest {
    private val server = StubServer.start().also { System.setProperty("quasadex.baseUrl", it.baseUrl) }

    @After
    fun stop() = server.close()

    @Test
    fun closingAFinishedBookRecordsItOnTheServerAndKeepsItsReward() {
        AppConfig.configure("https://api.example", "org.example.storyreader", "302011001")
        SettingsStore.userToken = "tok-parent"
        // The page count equals the seenPagesCount passed below, which is the case the test name
        // calls a finished book.
        val book = BookData("b-fox-1", "en", "dict-en").apply { pageCount = 4 }

        AnalyticsTracker.dashboard.createUserBookLogger(book, "u-parent")
            .logBookClose("full-1", "partial-1", seenPagesCount = 4, readingTimeInMinutes = 3, firstActivePage = "sr-fox")

        // The reward arrives asynchronously. The test waits for the first non-empty active-books
        // emission for up to ten seconds on the io scheduler. If none comes, blockingGet fails
        // with the timeout error.
        val rewards = BookStore.getActiveBooks()
            .filter { it.isNotEmpty() }
            .firstOrError()
            .timeout(10_000, ioScheduler)
            .blockingGet()
        // The stand-in grants a token for the first finish of a book.
        assertEquals(listOf("b-fox-1" to BookInventory(1)), rewards)
    }
}
