/*
 * Loads the favourite records, converts each one to a Book and drops blank books. Any exception is
 * printed and yields an empty list, so a failure looks the same as having no favourites.
 */
package com.quasadex.shared.user

import app.mapping2.toBookFromRecord
import app.mapping2.withoutBlankBooks

suspend fun UserService.getFavoriteBooks(): List<Book> =
    try {
        repository.getFavorites()
            .map { it.toBookFromRecord() }
            .withoutBlankBooks()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
