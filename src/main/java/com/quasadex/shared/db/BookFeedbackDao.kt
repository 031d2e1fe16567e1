/*
 * Thin wrapper over the shared database's feedback queries: it stores one row, reads all rows as
 * BookFeedbackRequest objects, and deletes rows by partial session id.
 */
package com.quasadex.shared.db

import app.book2.BookFeedbackRequest

class BookFeedbackDao {
    fun deleteFeedback(bookFeedbackIds: List<String>) = Database.getDatabase().bookFeedbackQueries.deleteByPartialSessionIds(bookFeedbackIds)

    fun loadFeedbackList(): List<BookFeedbackRequest> = Database.getDatabase().bookFeedbackQueries.getAll()
        .executeAsList()
        .map { it.toDownloadRecord() }

    /**
     * The Int value is widened to Long to match the query's binding.
     */
    fun insertFeedback(userId: String, partialSessionId: String, comment: String, value: Int) {
        Database.getDatabase().bookFeedbackQueries.insertFeedback(userId, partialSessionId, comment, value.toLong())
    }

}
