/*
 * Converts between Cover models and LocalBookEntity rows, fetching the shared Database singleton
 * on every call. Database.initialize must have finished first, or each method throws
 * IllegalStateException. Reads turn rows back into covers with toBookFromDto, and writes serialize
 * list and object fields to JSON strings. Deletes and counts treat a book as stored once for each
 * user.
 */
package com.quasadex.shared.db

import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.coverAt
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class BookCoverRepository {
    fun deleteAllBooks(){
        Database.getDatabase().localBookQueries.deleteAll()
    }

    fun deleteBook(bookId: String, userId:String) {
        Database.getDatabase().localBookQueries.deleteForUser(bookId, userId)
    }

    fun getUserCountForBook(bookId: String): Long {
        // Returns 0 when the query yields no row.
        return Database.getDatabase().localBookQueries.countUsersForBook(bookId).executeAsOneOrNull() ?: 0
    }


    fun getBook(bookId: String): Cover {
        // Throws NoSuchElementException if no row has this id; when several users hold the book,
        // the first row returned is used.
        return Database.getDatabase().localBookQueries.getBookByPermanentId(bookId).executeAsList()
            .map { it.toBookFromDto() }.first()
    }

    fun getBooksForUser(userId: String): List<Cover> {
        val books = Database.getDatabase()
            .localBookQueries.getBooksForUser(userId).executeAsList()
        return books.map { it.toBookFromDto() }
    }

    fun insertBook(cover: Cover, userId: String) {
        val dataBase = Database.getDatabase()
        // Stores empty strings for cover and cover_sizes, and the cover image is reached through
        // cover_url, taken from coverAt(0) of the stack; named arguments make the query's
        // parameter order irrelevant here.
        dataBase.localBookQueries.insertBook(
            book_permanent_id = cover.permanentId,
            book_title = cover.title,
            levels = Json.encodeToString(cover.levels),
            cover = "",
            cover_sizes = "",
            cover_url = cover.coverStack.coverAt(0).url,
            epub_url = cover.epubUrl,
            features = Json.encodeToString(cover.features),
            type = Json.encodeToString(cover.type),
            cover_stack = Json.encodeToString(cover.coverStack),
            user_id = userId
        )

    }

    fun insertBooks(covers: List<Cover>, userId: String) {
        val dataBase = Database.getDatabase()
        // Runs every insert in one transaction, so an exception part way through rolls back the
        // whole batch; an empty list commits nothing.
        dataBase.localBookQueries.transaction {
            for (book in covers) {
                insertBook(book, userId)
            }
        }
    }
}
