/*
 * Checks that BookPaths.bookFilePath puts each book at root/books/<id>/book.epub under an absolute
 * root. Two books with different ids get separate directories even though their URLs share a host.
 */
package com.quasadex.shared.bookinventory

import org.junit.Assert.assertEquals
import org.junit.Test

class BookPathsTest {

    @Test
    fun booksOfAnAbsoluteRootLiveInTheirOwnDirectory() {
        val root = "/data/user/0/app/app_images"

        assertEquals(
            "$root/books/b-1/book.epub",
            BookPaths.bookFilePath(root, "b-1", "http://127.0.0.1:8080/books/b-1/book.epub"),
        )
        assertEquals(
            "$root/books/b-2/book.epub",
            BookPaths.bookFilePath(root, "b-2", "http://127.0.0.1:8080/books/b-2/book.epub"),
        )
    }
}
