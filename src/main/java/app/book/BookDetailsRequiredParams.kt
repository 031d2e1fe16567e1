/*
 * Pairs a book id with the id of its series.
 */
package app.book

data class BookDetailsRequiredParams(val bookId: String, val seriesId: String)
