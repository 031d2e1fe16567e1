/*
 * Request data reporting reading time and a seen value for one book session.
 */
package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * The last two fields default to Optional.Absent, so callers may leave them out.
 */
data class BookClosePercentageSeenInput(
    val fullSessionId: String,
    val partialSessionId: String,
    val bookPermanentId: String,
    val readingTimeSeconds: Int,
    val seen: Int,
    val date: Any,
    val bookSeriesId: Optional<String?> = Optional.Absent,
    val currentDeviceTimestamp: Optional<Any?> = Optional.Absent,
)
