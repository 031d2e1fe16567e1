/*
 * Holds one day's reading activity for one user and book: session ids, page, position and seconds
 * read.
 */
package com.quasadex.shared.db

data class BookActivePages(
  val id: Long,
  val user_id: String,
  val book_id: String,
  val date: String,
  val full_session_id: String,
  val partial_session_id: String,
  val page_number: Long,
  val position_percentage: Long,
  val reading_time_seconds: Long
)
