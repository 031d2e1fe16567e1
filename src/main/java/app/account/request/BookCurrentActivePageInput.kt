package app.account.request

import U2.E_2

/**
 * Matches the close input, but positionPercentage and pageNbr replace seen; the last two default
 * to E_2.a_2.
 */
data class BookCurrentActivePageInput(
    val fullSessionId: String,
    val partialSessionId: String,
    val bookPermanentId: String,
    val readingTimeSeconds: Int,
    val positionPercentage: Int,
    val pageNbr: Int,
    val date: Any,
    val bookSeriesId: E_2<Any?> = E_2.a_2,
    val currentDeviceTimestamp: E_2<Any?> = E_2.a_2,
)
