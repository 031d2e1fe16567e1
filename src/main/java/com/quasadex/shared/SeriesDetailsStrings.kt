/*
 * Holds the text labels for the series details view. Each default is fetched through
 * StringResolver by its key whenever an instance is built without that argument.
 */
package com.quasadex.shared

data class SeriesDetailsStrings(
    val seriesLabel: String = StringResolver.resolve("series"),
    val booksCount: String = StringResolver.resolve("books_count"),
    val startNextBookBtn: String = StringResolver.resolve("start_next_book"),
    val allBooksInSeriesLabel: String = StringResolver.resolve("all_books_in_series"),
    val favoriteBtn: String = StringResolver.resolve("favorite"),
    val unFavoriteBtn: String = StringResolver.resolve("unfavorite")
)
