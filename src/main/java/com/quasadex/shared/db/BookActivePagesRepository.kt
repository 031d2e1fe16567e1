package com.quasadex.shared.db

internal class BookActivePagesRepository {
    fun savePage(
        userId: String,
        bookId: String,
        date: String,
        fullSessionId: String,
        partialSessionId: String,
        pageNumber: Long,
        progress: Long,
        timeSpent: Long
    ) =
        Database.getDatabase().bookActivePagesQueries.insertPage(userId, bookId, date, fullSessionId, partialSessionId,
            pageNumber, progress, timeSpent)

    /**
     * Deletes every page of all the given partial sessions in one statement.
     */
    fun deletePages(partialSessionIds: List<String>) =
        Database.getDatabase().bookActivePagesQueries.deletePagesBySessions(partialSessionIds)

    /**
     * Reads the whole table into memory before mapping, so the cost grows with every stored page.
     */
    fun loadPages() = Database.getDatabase().bookActivePagesQueries.selectAllPages()
        .executeAsList()
        .map { it.toPageRecord() }
}
