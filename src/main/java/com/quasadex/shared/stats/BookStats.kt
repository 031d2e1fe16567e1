package com.quasadex.shared.stats

/** Reports the stats of one book: its events, its close and the page being read. */
interface BookStats {
    fun percentSeen(seenPagesCount: Int): Float

    fun logEvent(event: SharedStatsEvent, map: HashMap<SharedStatsProperty, Any>? = null)

    fun logBookClose(
        fullSessionId: String,
        partialSessionId: String,
        seenPagesCount: Int,
        readingTimeInMinutes: Int,
        firstActivePage: String?
    )

    fun logCurrentPage(
        userId: String,
        fullSessionId: String,
        partialSessionId: String,
        pagesCount: Int,
        allPagesCount: Int,
        currentPageNumber: Int
    )

    fun completionPercent(seenPagesCount: Int) = percentSeen(seenPagesCount)

    fun logAction(event: SharedStatsEvent) = logEvent(event)

    fun logReadingProgress(
        fullSessionId: String,
        partialSessionId: String,
        seenPagesCount: Int,
        readingTime: Int,
        seriesId: String?
    ) = logBookClose(fullSessionId, partialSessionId, seenPagesCount, readingTime, seriesId)

    fun logSessionCompleted(
        userId: String,
        fullSessionId: String,
        partialSessionId: String,
        readingTimeSeconds: Int,
        pageCount: Int,
        currentPageNumber: Int
    ) = logCurrentPage(userId, fullSessionId, partialSessionId, readingTimeSeconds, pageCount, currentPageNumber)
}

/** A [BookStats] whose events carry the reading user's id. */
interface UserBookStats : BookStats
