/*
 * Runs the SQL for the BookActivePages table through a SqlDriver: inserting one page record,
 * deleting records by partial session id, and reading every row. After each write, notifyQueries
 * emits the table name, so any Query registered on BookActivePages re-runs, including the one from
 * selectAllPages.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class BookActivePagesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insertPage(
    userId: String,
    bookId: String,
    date: String,
    fullSessionId: String,
    partialSessionId: String,
    pageNumber: Long,
    positionPercentage: Long,
    readingTimeSeconds: Long,
  ) {
    // The fixed identifier lets the driver reuse this prepared statement. The eight bind calls
    // below must follow the column list, at indexes 0 to 7.
    driver.execute(-263178944, """
    |INSERT INTO BookActivePages(user_id, book_id, date, full_session_id, partial_session_id, page_number, position_percentage, reading_time_seconds)
    |VALUES (?, ?, ?, ?,?,?,?,?)
    """.trimMargin(), 8) {
      bindString(0, userId)
      bindString(1, bookId)
      bindString(2, date)
      bindString(3, fullSessionId)
      bindString(4, partialSessionId)
      bindLong(5, pageNumber)
      bindLong(6, positionPercentage)
      bindLong(7, readingTimeSeconds)
    }
    notifyQueries(-263178944) { emit ->
      emit("BookActivePages")
    }
  }

  public fun deletePagesBySessions(partialSessionId: Collection<String>) {
    // createArguments makes one placeholder per id, so three ids give an IN list of three
    // placeholders, bound at indexes 0, 1 and 2.
    val partial_session_idIndexes = createArguments(count = partialSessionId.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement cannot serve every call.
    driver.execute(null, """
    |DELETE FROM BookActivePages
    |WHERE partial_session_id IN $partial_session_idIndexes
    """.trimMargin(), partialSessionId.size) {
      partialSessionId.forEachIndexed { index, partialSessionId_ ->
          bindString(index, partialSessionId_)
      }
    }
    notifyQueries(-1179556992) { emit ->
      emit("BookActivePages")
    }
  }

  public fun selectAllPages(): Query<BookActivePages> = selectAllPages { id_, user_id, book_id,
      date, full_session_id, partial_session_id, page_number, position_percentage,
      reading_time_seconds ->
    BookActivePages(
      id_,
      user_id,
      book_id,
      date,
      full_session_id,
      partial_session_id,
      page_number,
      position_percentage,
      reading_time_seconds
    )
  }

  /**
   * Columns are read by position from SELECT *, so indexes 0 to 8 depend on the table's column
   * order. Every column is read with !!, so a NULL anywhere throws during mapping.
   */
  public fun <T : Any> selectAllPages(mapper: (
    id_: Long,
    user_id: String,
    book_id: String,
    date: String,
    full_session_id: String,
    partial_session_id: String,
    page_number: Long,
    position_percentage: Long,
    reading_time_seconds: Long,
  ) -> T): Query<T> = Query(110563398, arrayOf("BookActivePages"), driver, "BookActivePages.sq",
      "getAll", "SELECT * FROM BookActivePages") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!
    )
  }
}
