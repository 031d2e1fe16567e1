/*
 * Reports reading statistics for one book: each call builds a fresh property map from the book's
 * permanent id, a fixed VERSION of 3 and the optional user id, adds values for the event and hands
 * the map to the AnalyticsTracker. Closing a book also stores cover progress locally and, when
 * analytics are enabled, sends a remote book event whose result updates the book store, the
 * session's next book id and series cover progress. Remote calls run on the io scheduler and
 * deliver on the main scheduler, and the current-page report is sent only after its page number
 * passes range checks.
 */
package com.quasadex.shared.stats

import app.book.BookData
import kotlinx.datetime.Clock
import app.covers.CoverProgressStore
import app.graphql.adapter.SeriesProgressInfo
import session.SessionTracker
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribe
import com.badoo.reaktive.single.subscribeOn
import com.quasadex.shared.bookinventory.BookInventory
import app.bookinventory.BookStore
import com.quasadex.shared.models.CoverType
import com.quasadex.shared.utils.Console

class BookStatsReporter(
    private val statsManager: AnalyticsTracker,
    private val logger: StatsLoggerFactory,
    private val bookData: BookData,
    private val userId: String?,
) : UserBookStats, BookStats {

    /**
     * A new map is built on each call, so properties added for one event never carry over into the
     * next; UUID is null for loggers built without a user.
     */
    private fun bookParams() = hashMapOf<SharedStatsProperty, Any?>(
        SharedStatsProperty.BOOK_PERMANENT_ID to bookData.permanentId,
        SharedStatsProperty.VERSION to 3,
        SharedStatsProperty.UUID to this.userId,
    )

    // Share of the book's pages that were seen, from 0 to 100
    override fun percentSeen(seenPagesCount: Int): Float {
        // Divides by the reader's page count. With 5 seen pages of 20 the result is 25; a page
        // count of zero or below gives 0 instead of dividing by zero.
        return if (bookData.pageCount > 0) seenPagesCount * 100f / bookData.pageCount else 0f
    }

    override fun logEvent(
        event: SharedStatsEvent,
        map: HashMap<SharedStatsProperty, Any>?,
    ) {
        // Caller entries are added after the base ones, so a caller key such as VERSION replaces
        // the default; a null map adds nothing.
        val bookParams = bookParams().also {
            it.putAll(map ?: hashMapOf())
        }

        statsManager.trackWithProperties(
            event = event,
            properties = bookParams
        )
    }

    override fun logBookClose(
        fullSessionId: String,
        partialSessionId: String,
        seenPagesCount: Int,
        readingTimeInMinutes: Int,
        firstActivePage: String?
    ) {
        // Captured once, so the tracked epoch milliseconds and the remote timestamp string
        // describe the same moment.
        val timestamp = Clock.System.now()
        val percentSeen = percentSeen(seenPagesCount)
        // Cover progress is stored as a fraction: 25 percent seen is stored as 0.25.
        CoverProgressStore.setProgress(
            type = CoverType.BOOK_VARIANT,
            permanentId = bookData.permanentId,
            progress = percentSeen / 100
        )

        val bookParams = bookParams().also {
            it[SharedStatsProperty.PARTIAL_SESSION_ID] = partialSessionId
            it[SharedStatsProperty.FULL_SESSION_ID] = fullSessionId
            it[SharedStatsProperty.TIMESTAMP] = timestamp.toEpochMilliseconds()
            it[SharedStatsProperty.SEEN_PAGES_COUNT] = seenPagesCount
            it[SharedStatsProperty.SEEN_PAGES_PERCENT] = percentSeen
            it[SharedStatsProperty.READING_TIME] = readingTimeInMinutes
        }

        statsManager.trackWithProperties(
            event = SharedStatsEvent.ACTION_BOOK_CLOSE_PERCENTAGE_SEEN,
            properties = bookParams
        )

        if (FeatureFlags.analyticsEnabled()) {
            // Reading time is raised to at least 1 minute and the percentage is truncated, so 0
            // minutes and 24.9 percent are sent as 1 and 24.
            statsManager.createBookEvent(
                fullSessionId,
                partialSessionId,
                bookData.permanentId,
                readingTimeInMinutes.coerceAtLeast(1),
                percentSeen.toInt(),
                timestamp.toString(),
                firstActivePage
            )
                .map {
                    handleBookResult(firstActivePage, it)
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe()
        }
    }

    override fun logCurrentPage(
        userId: String,
        fullSessionId: String,
        partialSessionId: String,
        pagesCount: Int,
        allPagesCount: Int,
        currentPageNumber: Int
    ) {
        // Nothing is tracked locally here, so with analytics off the call does nothing at all.
        if (!FeatureFlags.analyticsEnabled()) {
            return
        }

        if (allPagesCount == 0) {
            Console.warning.log("Logging current active page: page count was 0")
            return
        }

        // Pages are numbered from 1; a negative page count makes the range empty, so every page
        // number is rejected.
        if (currentPageNumber !in 1..allPagesCount) {
            Console.oups.log("Logging current active page: page is out of bounds, index was $currentPageNumber and page count was $allPagesCount")
            return
        }

        // Uses the userId parameter, not the field. For page 3 of 8 the share is 37.5, which is
        // sent as 37.
        statsManager.createSessionEvent(
            uuid = userId,
            fullSessionId = fullSessionId,
            partialSessionId = partialSessionId,
            bookPermanentId = bookData.permanentId,
            seenPagesCount = pagesCount,
            percentSeen = (currentPageNumber.toFloat() / allPagesCount * 100).toInt(),
            currentPageNumber = currentPageNumber,
            timestamp = Clock.System.now().toString()
        )
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe()
    }

    private fun handleBookResult(
        activePage: String?,
        result: Triple<Boolean, BookInventory?, SeriesProgressInfo?>
    ) {
        // A failed result changes nothing. On success the next book id is set even when the series
        // info is null, in which case null is passed.
        if (result.first) {
            result.second?.let { book ->
                BookStore.addActiveBook(bookData.permanentId, book)
            }

            val series = result.third
            SessionTracker.setNextBookId(series?.nextBookId)

            // Series cover progress is keyed by the active page string and falls back to 0 when no
            // percentage came back.
            if (activePage != null) {
                CoverProgressStore.setProgress(
                    CoverType.SERIES,
                    activePage,
                    (series?.percentageComplete?.toFloat() ?: 0f) / 100
                )
            }
        }
    }
}
