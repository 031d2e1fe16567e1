/*
 * Runs the feedback table's SQL through the SqlDriver: an insert-or-replace of one row, a delete
 * of many rows by partial session id, and a select-all returned as a Query. Both writes notify
 * listeners on the table name, so live getAll queries re-run.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

class BookFeedbackQueries(driver: SqlDriver) : TransacterImpl(driver) {
    fun insertFeedback(user_id: String, partial_session_id: String, comment: String, value: Long) {
        // INSERT OR REPLACE swaps out a row that clashes on a unique key instead of failing; binds
        // 0 to 3 fill the placeholders in column order.
        driver.execute(-583388311, """
        |INSERT OR REPLACE INTO BookFeedbackEntity(user_id, partial_session_id, comment, value)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(0, user_id)
          bindString(1, partial_session_id)
          bindString(2, comment)
          bindLong(3, value)
        }
        notifyQueries(-583388311) { emit ->
          emit("BookFeedbackEntity")
        }
      }

    fun deleteByPartialSessionIds(partial_session_id: Collection<String>) {
        val partial_session_idIndexes = createArguments(count = partial_session_id.size)
        // The null identifier leaves the statement uncached, since its text changes with the list
        // size; for example, three ids give three placeholders.
        driver.execute(null, """
        |DELETE FROM BookFeedbackEntity
        |WHERE partial_session_id IN $partial_session_idIndexes
        """.trimMargin(), partial_session_id.size) {
          partial_session_id.forEachIndexed { index, partial_session_id_ ->
            bindString(index, partial_session_id_)
          }
        }
        notifyQueries(-997561303) { emit ->
          emit("BookFeedbackEntity")
        }
      }

    fun getAll(): Query<BookFeedbackEntity> = getAll { user_id, partial_session_id, comment, value ->
          BookFeedbackEntity(
            user_id,
            partial_session_id,
            comment,
            value
          )
        }

    /**
     * Columns are read by position, so they follow the column order that SELECT * returns.
     */
    fun <T : Any> getAll(mapper: (
      user_id: String,
      partial_session_id: String,
      comment: String,
      value: Long
    ) -> T): Query<T> = Query(-877508753, arrayOf("BookFeedbackEntity"), driver, "BookFeedback.sq", "getAll", "SELECT * FROM BookFeedbackEntity") { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getLong(3)!!
      )
    }
  }
