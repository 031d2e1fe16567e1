/*
 * Exercises FavoriteBookStore on the shared Database under Robolectric. Covers added with
 * addCover, plus a row inserted directly through the generated queries, must all come back from
 * getFavoriteBooks for their user. Calling updateCoverType with BOOK_VARIANT on the two book
 * favourites then takes them out of the list, leaving only the series.
 */
package com.quasadex.shared.db

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.CoverStack
import com.quasadex.shared.models.CoverType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteBookStoreTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun addedAndRemovedFavoritesAreSeenByTheNextRead() {
        // The shared database is initialized before the store is created. runBlocking waits for
        // the suspending call to finish.
        runBlocking { Database.initialize(DatabaseDriverFactory(context)) }
        val store = FavoriteBookStore()
        val book = Cover(
            type = CoverType.BOOK_VARIANT,
            permanentId = "book-1",
            title = "The Moon",
            epubUrl = "http://127.0.0.1/books/book-1/book.epub",
            coverStack = CoverStack.fromCover("http://127.0.0.1/c.png", mapOf("small" to "http://127.0.0.1/s.png")),
            features = emptyList(),
        )
        // copy keeps the URLs and cover stack but gives a second favourite with its own id and the
        // SERIES type.
        val series = book.copy(type = CoverType.SERIES, permanentId = "series-1", title = "Stars")

        store.addCover(book, "reader-1")
        store.addCover(series, "reader-1")
        // A favourite as the version 7 migration left it: its type is the bare name.
        Database.getDatabase().favoriteBookQueries.insertFavoriteBook(
            "old-1", "reader-1", "Old", "[]", "", "{}", "", "", "[]", "BOOK_VARIANT", null
        )
        // Sorted because only membership is checked, not read order. All three rows for reader-1
        // come back, the raw insert included.
        assertEquals(listOf("book-1", "old-1", "series-1"), store.getFavoriteBooks("reader-1").map { it.permanentId }.sorted())
        // The cover stack survives the round trip through storage as an equal value.
        assertEquals(book.coverStack, store.getFavoriteBooks("reader-1").first { it.permanentId == "book-1" }.coverStack)

        // Both book-variant favourites, the one added through the store and the raw row, are
        // passed to updateCoverType with BOOK_VARIANT.
        store.updateCoverType("book-1", "reader-1", CoverType.BOOK_VARIANT)
        store.updateCoverType("old-1", "reader-1", CoverType.BOOK_VARIANT)
        // After those calls only the series is read back, still typed SERIES.
        assertEquals(listOf(series.permanentId to CoverType.SERIES), store.getFavoriteBooks("reader-1").map { it.permanentId to it.type })
        // Favourites are kept per user: another reader id gets an empty list.
        assertEquals(emptyList<Cover>(), store.getFavoriteBooks("reader-2"))
    }
}
