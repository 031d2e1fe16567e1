/*
 * Holds two localized texts for a series books list, each resolved by key on construction.
 */
package com.quasadex.shared

data class SeriesBooksComponentStrings(
  val booksFromSameWorld: String = StringResolver.instance.resolve("discover_books_from_same_world"),
  val bookWithIndex: String = StringResolver.instance.resolve("book_with_index"),
)
