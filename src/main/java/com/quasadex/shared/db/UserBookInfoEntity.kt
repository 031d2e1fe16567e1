/*
 * Holds one user's reading state for one book; the reading mode, session ids and reading time may
 * be null, and the other fields may not.
 */
package com.quasadex.shared.db

public data class UserBookInfoEntity(
  val user_id: String,
  val book_id: String,
  val last_open_timestamp: Long,
  val last_reading_mode: String?,
  val last_page_index: Long,
  val seen_page_indices: String,
  val full_session_id: String?,
  val partial_session_id: String?,
  val quiz_full_session_id: String?,
  val quiz_partial_session_id: String?,
  val reading_time_seconds: Long?,
)
