/*
 * Runs the SQL for the AssmtInfoEntity table through one SqlDriver. One insert, four updates and
 * one delete each execute a fixed parameterised statement, and two reads return Query objects that
 * re-run when the data they observe changes. Every write ends with notifyQueries emitting the
 * table name, and both reads listen on that same name, so any write here refreshes their
 * listeners. Each read has a mapper overload for custom types and a shorter one that builds
 * AssmtInfoEntity from the fourteen columns in table order. TransacterImpl supplies transaction
 * for grouping several writes.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class AssmtInfoQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Parameters come user first, the reverse of the other methods that take both ids, to match the
   * SQL's user_id then assmt_id order. If no row matches, nothing is deleted and no error is
   * raised.
   */
  public fun deleteByUser(userId: String, assmtId: String): Unit {
    driver.execute(-799723779, """
        |DELETE FROM AssmtInfoEntity
        |WHERE user_id = ? AND assmt_id = ?
        """.trimMargin(), 2) {
          bindString(0, userId)
          bindString(1, assmtId)
        }
    // Uses the same identifier as the execute call above, and the emitted table name is what wakes
    // the getAll and getForUploadStates listeners.
    notifyQueries(-799723779) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  /**
   * Columns pass straight into AssmtInfoEntity in order, so a new column must be added here, in
   * the mapper type and in the cursor reads.
   */
  public fun getAll(): Query<AssmtInfoEntity> = getAll { assmt_id, user_id, type,
      completed_timestamp, screenWidth, screenHeight, fontSizeCm, theme, platform, upload_url,
      upload_url_expire_seconds, upload_url_generation_timestamp, file_path, upload_state ->
    AssmtInfoEntity(
      assmt_id,
      user_id,
      type,
      completed_timestamp,
      screenWidth,
      screenHeight,
      fontSizeCm,
      theme,
      platform,
      upload_url,
      upload_url_expire_seconds,
      upload_url_generation_timestamp,
      file_path,
      upload_state
    )
  }

  /**
   * Reads columns by position, 0 to 13, in SELECT * order, and forces each one non-null with !!,
   * so a NULL in any column throws when that row is mapped.
   */
  public fun <T : Any> getAll(mapper: (
    assmt_id: String,
    user_id: String,
    type: String,
    completed_timestamp: String,
    screenWidth: Long,
    screenHeight: Long,
    fontSizeCm: Double,
    theme: String,
    platform: String,
    upload_url: String,
    upload_url_expire_seconds: Long,
    upload_url_generation_timestamp: Long,
    file_path: String,
    upload_state: String,
  ) -> T): Query<T> = Query(1717368839, arrayOf("AssmtInfoEntity"), driver, "AssmtInfo.sq",
      "getAll", "SELECT * FROM AssmtInfoEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!
    )
  }

  /**
   * The last lambda parameter is named upload_state_ so that it does not shadow the upload_state
   * collection.
   */
  public fun getForUploadStates(upload_state: Collection<String>): Query<AssmtInfoEntity> =
      getForUploadStates(upload_state) { assmt_id, user_id, type, completed_timestamp, screenWidth,
      screenHeight, fontSizeCm, theme, platform, upload_url, upload_url_expire_seconds,
      upload_url_generation_timestamp, file_path, upload_state_ ->
    AssmtInfoEntity(
      assmt_id,
      user_id,
      type,
      completed_timestamp,
      screenWidth,
      screenHeight,
      fontSizeCm,
      theme,
      platform,
      upload_url,
      upload_url_expire_seconds,
      upload_url_generation_timestamp,
      file_path,
      upload_state_
    )
  }

  /**
   * Maps the cursor exactly as getAll does, and AssmtInfoForUploadStatesQuery builds the IN list
   * later, at execute time.
   */
  public fun <T : Any> getForUploadStates(upload_state: Collection<String>, mapper: (
    assmt_id: String,
    user_id: String,
    type: String,
    completed_timestamp: String,
    screenWidth: Long,
    screenHeight: Long,
    fontSizeCm: Double,
    theme: String,
    platform: String,
    upload_url: String,
    upload_url_expire_seconds: Long,
    upload_url_generation_timestamp: Long,
    file_path: String,
    upload_state: String,
  ) -> T): Query<T> = AssmtInfoForUploadStatesQuery(upload_state) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getDouble(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!
    )
  }

  /**
   * OR IGNORE means that when a row with the same key already exists, nothing is written and no
   * error is raised, so its stored state, URL and path stay as they were. Only the id, user and
   * type are set.
   */
  public fun insert(
    assmt_id: String,
    user_id: String,
    type: String,
  ): Unit {
    driver.execute(1782943829, """
        |INSERT OR IGNORE INTO AssmtInfoEntity(assmt_id, user_id, type)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, assmt_id)
          bindString(1, user_id)
          bindString(2, type)
        }
    notifyQueries(1782943829) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  /**
   * Binds 0 to 7 follow placeholder order with the two WHERE ids last, so reordering the SET list
   * means reordering the binds too. An unknown id pair updates nothing.
   */
  public fun updateCompletion(
    completedTimestamp: String,
    screenWidth: Long,
    screenHeight: Long,
    fontSizeCm: Double,
    theme: String,
    platform: String,
    assmtId: String,
    userId: String,
  ): Unit {
    driver.execute(1188408836, """
        |UPDATE AssmtInfoEntity
        |SET completed_timestamp = ?,
        |    screenWidth = ?,
        |    screenHeight = ?,
        |    fontSizeCm = ?,
        |    theme = ?,
        |    platform = ?
        |WHERE assmt_id = ? AND user_id = ?
        """.trimMargin(), 8) {
          bindString(0, completedTimestamp)
          bindLong(1, screenWidth)
          bindLong(2, screenHeight)
          bindDouble(3, fontSizeCm)
          bindString(4, theme)
          bindString(5, platform)
          bindString(6, assmtId)
          bindString(7, userId)
        }
    notifyQueries(1188408836) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  public fun updateFilePath(
    filePath: String,
    assmtId: String,
    userId: String,
  ): Unit {
    driver.execute(-882055729, """
        |UPDATE AssmtInfoEntity
        |SET file_path = ?
        |WHERE assmt_id = ? AND user_id = ?
        """.trimMargin(), 3) {
          bindString(0, filePath)
          bindString(1, assmtId)
          bindString(2, userId)
        }
    notifyQueries(-882055729) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  public fun updateUploadState(
    uploadState: String,
    assmtId: String,
    userId: String,
  ): Unit {
    driver.execute(792493931, """
        |UPDATE AssmtInfoEntity
        |SET upload_state = ?
        |WHERE assmt_id = ? AND user_id = ?
        """.trimMargin(), 3) {
          bindString(0, uploadState)
          bindString(1, assmtId)
          bindString(2, userId)
        }
    notifyQueries(792493931) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  /**
   * A single statement writes the URL, its lifetime in seconds and its generation time, so the
   * three change together.
   */
  public fun updateUploadUrl(
    uploadUrl: String,
    upload_url_expire_seconds: Long,
    upload_url_generation_timestamp: Long,
    assmtId: String,
    userId: String,
  ): Unit {
    driver.execute(1001942729, """
        |UPDATE AssmtInfoEntity
        |SET upload_url = ?,
        |    upload_url_expire_seconds = ?,
        |    upload_url_generation_timestamp = ?
        |WHERE assmt_id = ? AND user_id = ?
        """.trimMargin(), 5) {
          bindString(0, uploadUrl)
          bindLong(1, upload_url_expire_seconds)
          bindLong(2, upload_url_generation_timestamp)
          bindString(3, assmtId)
          bindString(4, userId)
        }
    notifyQueries(1001942729) { emit ->
      emit("AssmtInfoEntity")
    }
  }

  /**
   * Built by hand because the SQL varies with the number of states. It holds the collection and
   * listens on the AssmtInfoEntity table the same way getAll does.
   */
  private inner class AssmtInfoForUploadStatesQuery<out T : Any>(
    public val upload_state: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AssmtInfoEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AssmtInfoEntity", listener = listener)
    }

    /**
     * createArguments expands the size into that many markers, so two states give IN (?,?) with a
     * parameter count of 2. The identifier is null because the text differs for each size, so no
     * single cached statement fits them all.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT * FROM AssmtInfoEntity
    |WHERE upload_state IN ${createArguments(upload_state.size)}
    """.trimMargin(), mapper, upload_state.size) {
      // Binds in iteration order starting at index 0, so the k-th element fills the k-th marker.
      var index = 0
      upload_state.forEach { upload_state ->
        bindString(index, upload_state)
        index++
      }
    }

    override fun toString(): String = "AssmtInfo.sq:getForUploadStates"
  }
}
