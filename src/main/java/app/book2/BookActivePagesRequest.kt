/*
 * Carries one reading-progress report for a user's book: the full and partial session ids, page,
 * position percentage and seconds read.
 */
package app.book2

data class BookActivePagesRequest(
    val userId: String,
    val bookId: String,
    val date: String,
    val fullSessionId: String,
    val partialSessionId: String,
    val pageNumber: Long,
    val positionPercentage: Long,
    val readingTimeSeconds: Long
)
