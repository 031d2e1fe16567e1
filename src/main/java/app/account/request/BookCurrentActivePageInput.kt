package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * Matches the close input, but positionPercentage and pageNbr replace seen; the last two default
 * to Optional.Absent.
 */
data class BookCurrentActivePageInput(
    val fullSessionId: String,
    val partialSessionId: String,
    val bookPermanentId: String,
    val readingTimeSeconds: Int,
    val positionPercentage: Int,
    val pageNbr: Int,
    val date: Any,
    val bookSeriesId: Optional<String?> = Optional.Absent,
    val currentDeviceTimestamp: Optional<Any?> = Optional.Absent,
)
