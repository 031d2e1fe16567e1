/*
 * Reads and writes per-user, per-book reading state in the UserBookInfoEntity table through a
 * SqlDriver. Each write runs one parameterized statement, then calls notifyQueries with the table
 * name. That wakes the listeners ForUserIdAndBookIdQuery registers under the same name, so a live
 * lookup re-runs after any of these writes. insertIgnoreUserBook creates a row for a pair, while
 * the update methods only change rows that already exist and leave a missing pair untouched.
 * Lookups hand each result row, by column position, to a caller-supplied mapper or to
 * UserBookInfoEntity.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.QueryResult

public class UserBookInfoQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Overwrites every progress column in one statement, so passing null for a session id or reading
   * time clears the stored value; last_reading_mode is not touched.
   */
  public fun updateProgress(
    last_open_timestamp: Long,
    last_page_index: Long,
    seenPageIndices: String,
    full_session_id: String?,
    partial_session_id: String?,
    quiz_full_session_id: String?,
    quiz_partial_session_id: String?,
    reading_time_seconds: Long?,
    userId: String,
    bookId: String,
  ) {
    driver.execute(
      identifier = 1_058_687_968,
      sql =
          """
          |UPDATE UserBookInfoEntity
          |SET last_open_timestamp = ?,
          |    last_page_index = ?,
          |    seen_page_indices = ?,
          |    full_session_id = ?,
          |    partial_session_id = ?,
          |    quiz_full_session_id = ?,
          |    quiz_partial_session_id = ?,
          |    reading_time_seconds = ?
          |WHERE user_id = ? AND book_id = ?
          """.trimMargin(),
      parameters = 10,
    ) {
      // Bind indices are zero-based and follow the order of the ? marks, which is why userId and
      // bookId come last (8 and 9): they fill the WHERE clause.
      bindLong(0, last_open_timestamp)
      bindLong(1, last_page_index)
      bindString(2, seenPageIndices)
      bindString(3, full_session_id)
      bindString(4, partial_session_id)
      bindString(5, quiz_full_session_id)
      bindString(6, quiz_partial_session_id)
      bindLong(7, reading_time_seconds)
      bindString(8, userId)
      bindString(9, bookId)
    }
    // Emitting the table name lets any query listening on UserBookInfoEntity re-run, even if no
    // row matched the update.
    notifyQueries(1_058_687_968) { emit ->
      emit("UserBookInfoEntity")
    }
  }

  /**
   * Changes only the open time and reading mode, leaving page and session progress as they were.
   */
  public fun updateLastOpenAndReadingMode(
    last_open_timestamp: Long,
    last_reading_mode: String?,
    userId: String,
    bookId: String,
  ) {
    driver.execute(
      identifier = 1_107_203_128,
      sql =
          """
          |UPDATE UserBookInfoEntity SET last_open_timestamp = ?, last_reading_mode = ?
          |WHERE user_id = ? AND book_id = ?
          """.trimMargin(),
      parameters = 4,
    ) {
      bindLong(0, last_open_timestamp)
      bindString(1, last_reading_mode)
      bindString(2, userId)
      bindString(3, bookId)
    }
    notifyQueries(1_107_203_128) { emit ->
      emit("UserBookInfoEntity")
    }
  }

  /**
   * SELECT * is read by position, so indices 0 to 10 must match the table's column order; the !!
   * on user_id, book_id, last_open_timestamp, last_page_index and seen_page_indices throws if one
   * of them comes back null.
   */
  public fun <T : Any> createGetForUserIdAndBookIdQuery(
    user_id: String,
    book_id: String,
    mapper: (
      user_id: String,
      book_id: String,
      last_open_timestamp: Long,
      last_reading_mode: String?,
      last_page_index: Long,
      seen_page_indices: String,
      full_session_id: String?,
      partial_session_id: String?,
      quiz_full_session_id: String?,
      quiz_partial_session_id: String?,
      reading_time_seconds: Long?,
    ) -> T,
  ): Query<T> = ForUserIdAndBookIdQuery(user_id, book_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
    )
  }

  /**
   * The trailing-underscore names keep the row's values apart from this function's own user_id and
   * book_id parameters.
   */
  public fun getForUserIdAndBookId(user_id: String, book_id: String): Query<UserBookInfoEntity> =
      createGetForUserIdAndBookIdQuery(user_id, book_id) { user_id_, book_id_,
          last_open_timestamp, last_reading_mode, last_page_index, seen_page_indices,
          full_session_id, partial_session_id, quiz_full_session_id, quiz_partial_session_id,
          reading_time_seconds ->
    UserBookInfoEntity(
      user_id = user_id_,
      book_id = book_id_,
      last_open_timestamp = last_open_timestamp,
      last_reading_mode = last_reading_mode,
      last_page_index = last_page_index,
      seen_page_indices = seen_page_indices,
      full_session_id = full_session_id,
      partial_session_id = partial_session_id,
      quiz_full_session_id = quiz_full_session_id,
      quiz_partial_session_id = quiz_partial_session_id,
      reading_time_seconds = reading_time_seconds,
    )
  }

  /**
   * With OR IGNORE, SQLite silently skips a row that would break a table constraint, so an
   * existing row is neither replaced nor reported; columns other than user_id and book_id are left
   * to the table's defaults.
   */
  public fun insertIgnoreUserBook(user_id: String, book_id: String) {
    driver.execute(
      identifier = 1_660_285_265,
      sql =
          """
          |INSERT OR IGNORE INTO UserBookInfoEntity(user_id, book_id)
          |VALUES (?, ?)
          """.trimMargin(),
      parameters = 2,
    ) {
      bindString(0, user_id)
      bindString(1, book_id)
    }
    notifyQueries(1_660_285_265) { emit ->
      emit("UserBookInfoEntity")
    }
  }

  /**
   * Clears the mode across all of the user's books, but only rows that had a mode get the new
   * timestamp; for example, with books A (mode set) and B (mode null), only A's
   * last_open_timestamp changes.
   */
  public fun clearReadingMode(last_open_timestamp: Long, userId: String) {
    driver.execute(
      identifier = -1_330_820_830,
      sql =
          """
          |UPDATE UserBookInfoEntity SET last_open_timestamp = ?, last_reading_mode = NULL
          |WHERE user_id = ? AND last_reading_mode IS NOT NULL
          """.trimMargin(),
      parameters = 2,
    ) {
      bindLong(0, last_open_timestamp)
      bindString(1, userId)
    }
    notifyQueries(-1_330_820_830) { emit ->
      emit("UserBookInfoEntity")
    }
  }

  /**
   * Inner so it can reach the enclosing transacter's driver for listeners and execution.
   */
  private inner class ForUserIdAndBookIdQuery<out T : Any>(
    public val user_id: String,
    public val book_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener key must equal the name emitted by notifyQueries in the write methods, or this
     * query would not refresh.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserBookInfoEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserBookInfoEntity", listener = listener)
    }

    /**
     * Runs each time results are requested, binding the user_id and book_id stored when the query
     * was created.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1_868_675_254,
      sql =
          """
          |SELECT * FROM UserBookInfoEntity
          |WHERE user_id = ?
          |AND book_id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 2,
    ) {
      bindString(0, user_id)
      bindString(1, book_id)
    }

    override fun toString(): String = "UserBookInfo.sq:getForUserIdAndBookId"
  }
}
