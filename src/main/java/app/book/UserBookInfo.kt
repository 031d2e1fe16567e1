package app.book

import com.quasadex.shared.models.ReadingMode

/**
 * What is stored locally about one user's reading of one book: where they stopped, the pages seen
 * and the reading and quiz sessions in progress.
 */
data class UserBookInfo(
    val userId: String,
    val bookId: String,
    val lastOpenTimestamp: Long,
    val lastReadingMode: ReadingMode?,
    val lastPageIndex: Int,
    val seenPageIndices: Set<Int>,
    val fullSessionId: String?,
    val partialSessionId: String?,
    val quizFullSessionId: String?,
    val quizPartialSessionId: String?,
    val readingTimeSeconds: Long?,
)
