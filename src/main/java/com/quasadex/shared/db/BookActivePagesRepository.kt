/*
 * Forwards to the BookActivePages queries and fetches the database object on every call.
 * deletePages takes partial session ids, and loadPages reads all rows synchronously and maps each
 * row through toPageRecord.
 */
package com.quasadex.shared.db

internal class BookActivePagesRepository {
    fun savePage(
        userId: String,
        bookId: String,
        date: String,
        fullSessionId: String,
        partialSessionId: String,
        pageNumber: Long,
        positionPercentage: Long,
        readingTimeSeconds: Long
    ) =
        Database.getDatabase().bookActivePagesQueries.insertPage(userId, bookId, date, fullSessionId, partialSessionId,
            pageNumber, positionPercentage, readingTimeSeconds)

    fun deletePages(bookActivePages: List<String>) =
        Database.getDatabase().bookActivePagesQueries.deletePagesBySessions(bookActivePages)

    fun loadPages() = Database.getDatabase().bookActivePagesQueries.selectAllPages()
        .executeAsList()
        .map { it.toPageRecord() }
}
