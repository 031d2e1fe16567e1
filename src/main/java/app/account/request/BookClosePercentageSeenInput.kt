package app.account.request

import U2.E_2

/**
 * Only the last two fields have defaults, so callers may omit them.
 */
data class BookClosePercentageSeenInput(
    val fullSessionId: String,
    val partialSessionId: String,
    val bookPermanentId: String,
    val readingTimeSeconds: Int,
    val seen: Int,
    val date: Any,
    val bookSeriesId: E_2<Any?> = E_2.a_2,
    val currentDeviceTimestamp: E_2<Any?> = E_2.a_2,
)
