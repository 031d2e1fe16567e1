/*
 * Reads and writes rows of the GameInfoEntity table through a SQLDelight driver. Each write method
 * runs one SQL statement with bound parameters and then calls notifyQueries with the table name,
 * so any Query whose listener is registered on "GameInfoEntity" is told to re-run. Each read
 * method returns a Query built from a private inner class that keeps its arguments and runs its
 * SELECT only when the Query is executed. The public read overloads either accept a mapper over
 * the twelve columns or default to building a GameInfoEntity, and both read cursor columns by
 * index in SELECT * order.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Queries over the GameInfoEntity table; every write notifies listeners of that table.
 */
class GameInfoQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Removes every row owned by another user, and also removes this user's rows whose assigned id
   * differs from gameAssignedId when they have an empty file_path or an upload_state equal to
   * uploadedValue. For example, with userId "u1" and gameAssignedId "g1", row (u2, g1) is deleted,
   * row (u1, g2) with an empty path is deleted, and row (u1, g1) is kept whatever its state.
   */
  public fun deleteCleanUpEntries(
    userId: String,
    gameAssignedId: String,
    uploadedValue: String,
  ) {
    // The bind indices 0 to 2 follow the order of the placeholders, and the count 3 passed to
    // execute has to equal the number of placeholders.
    driver.execute(349037270, """
        |DELETE FROM GameInfoEntity
        |WHERE user_id != ? OR (game_assigned_id != ? AND (file_path == "" OR upload_state == ?))
        """.trimMargin(), 3) {
      bindString(0, userId)
      bindString(1, gameAssignedId)
      bindString(2, uploadedValue)
    }
    // The identifier must match the one passed to execute above, so listeners are told about this exact
    // statement.
    notifyQueries(349037270) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Uses the same WHERE clause as deleteCleanUpEntries. With the same arguments and no write in
   * between, it returns exactly the rows that the delete would remove.
   */
  public fun getEligibleForCleanUp(
    userId: String,
    gameAssignedId: String,
    uploadedValue: String,
  ): Query<GameInfoEntity> = getEligibleForCleanUp(userId, gameAssignedId, uploadedValue) { game_assigned_id,
      game_id, user_id, type, sentence, visible_from_time, visible_to_time, file_path, tries_count,
      upload_state, time_spent_sec, timestamp_completed ->
    GameInfoEntity(
      game_assigned_id,
      game_id,
      user_id,
      type,
      sentence,
      visible_from_time,
      visible_to_time,
      file_path,
      tries_count,
      upload_state,
      time_spent_sec,
      timestamp_completed
    )
  }

  /**
   * Column indexes 0 to 11 assume the table's column order behind SELECT *. Each !! throws a
   * NullPointerException if that column is NULL in a returned row.
   */
  public fun <T : Any> getEligibleForCleanUp(
    userId: String,
    gameAssignedId: String,
    uploadedValue: String,
    mapper: (
      game_assigned_id: String,
      game_id: String,
      user_id: String,
      type: String,
      sentence: String,
      visible_from_time: String,
      visible_to_time: String,
      file_path: String,
      tries_count: Long,
      upload_state: String,
      time_spent_sec: Long,
      timestamp_completed: String,
    ) -> T,
  ): Query<T> = EligibleForCleanUpQuery(userId, gameAssignedId, uploadedValue) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getString(11)!!
    )
  }

  /**
   * Matches on both the assigned id and the user, so a row with the right id that belongs to
   * another user is not returned.
   */
  public fun getForAssignedId(gameAssignedId: String, userId: String): Query<GameInfoEntity> =
      getForAssignedId(gameAssignedId, userId) { game_assigned_id, game_id, user_id, type, sentence,
      visible_from_time, visible_to_time, file_path, tries_count, upload_state, time_spent_sec,
      timestamp_completed ->
    GameInfoEntity(
      game_assigned_id,
      game_id,
      user_id,
      type,
      sentence,
      visible_from_time,
      visible_to_time,
      file_path,
      tries_count,
      upload_state,
      time_spent_sec,
      timestamp_completed
    )
  }

  public fun <T : Any> getForAssignedId(
    gameAssignedId: String,
    userId: String,
    mapper: (
      game_assigned_id: String,
      game_id: String,
      user_id: String,
      type: String,
      sentence: String,
      visible_from_time: String,
      visible_to_time: String,
      file_path: String,
      tries_count: Long,
      upload_state: String,
      time_spent_sec: Long,
      timestamp_completed: String,
    ) -> T,
  ): Query<T> = ForAssignedIdQuery(gameAssignedId, userId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getString(11)!!
    )
  }

  /**
   * Returns every row whose upload_state equals uploadRequired, for any user.
   */
  public fun getForUploadState(uploadRequired: String): Query<GameInfoEntity> =
      getForUploadState(uploadRequired) { game_assigned_id, game_id, user_id, type, sentence,
      visible_from_time, visible_to_time, file_path, tries_count, upload_state, time_spent_sec,
      timestamp_completed ->
    GameInfoEntity(
      game_assigned_id,
      game_id,
      user_id,
      type,
      sentence,
      visible_from_time,
      visible_to_time,
      file_path,
      tries_count,
      upload_state,
      time_spent_sec,
      timestamp_completed
    )
  }

  public fun <T : Any> getForUploadState(uploadRequired: String,
      mapper: (
    game_assigned_id: String,
    game_id: String,
    user_id: String,
    type: String,
    sentence: String,
    visible_from_time: String,
    visible_to_time: String,
    file_path: String,
    tries_count: Long,
    upload_state: String,
    time_spent_sec: Long,
    timestamp_completed: String,
  ) -> T): Query<T> = ForUploadStateQuery(uploadRequired) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getString(11)!!
    )
  }

  /**
   * Sets only four columns, and the remaining columns take whatever the table declares for them.
   * Because of OR IGNORE, a row that breaks a uniqueness constraint is skipped without an error.
   */
  public fun insertGameInfo(
    game_assigned_id: String,
    game_id: String,
    user_id: String,
    type: String,
  ) {
    driver.execute(-533252241, """
        |INSERT OR IGNORE INTO GameInfoEntity(game_assigned_id, game_id, user_id, type)
        |VALUES (?, ?, ?,? )
        """.trimMargin(), 4) {
      bindString(0, game_assigned_id)
      bindString(1, game_id)
      bindString(2, user_id)
      bindString(3, type)
    }
    // Listeners are notified even when OR IGNORE skipped the insert, so queries may re-run and
    // return unchanged rows.
    notifyQueries(-533252241) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Filters only on game_assigned_id, so matching rows of every user are updated.
   */
  public fun updateVisibility(
    visibleFromTime: String,
    visibleToTime: String,
    gameAssignedId: String,
  ) {
    driver.execute(446910184, """
        |UPDATE GameInfoEntity
        |SET visible_from_time = ?,
        |    visible_to_time = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 3) {
      bindString(0, visibleFromTime)
      bindString(1, visibleToTime)
      bindString(2, gameAssignedId)
    }
    notifyQueries(446910184) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Changes the sentence and both visibility bounds in one statement, so readers never see a new
   * sentence paired with an old time window.
   */
  public fun updateSentence(
    sentence: String,
    visibleFromTime: String,
    visibleToTime: String,
    gameAssignedId: String,
  ) {
    driver.execute(-114353799, """
        |UPDATE GameInfoEntity
        |SET sentence = ?,
        |    visible_from_time = ?,
        |    visible_to_time = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 4) {
      bindString(0, sentence)
      bindString(1, visibleFromTime)
      bindString(2, visibleToTime)
      bindString(3, gameAssignedId)
    }
    notifyQueries(-114353799) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateFilePath(filePath: String, gameAssignedId: String) {
    driver.execute(1941623529, """
        |UPDATE GameInfoEntity
        |SET file_path = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      bindString(0, filePath)
      bindString(1, gameAssignedId)
    }
    notifyQueries(1941623529) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Stores the given total, replacing the old value rather than adding to it.
   */
  public fun updateTimeSpent(timeSpentSec: Long, gameAssignedId: String) {
    driver.execute(1423026146, """
        |UPDATE GameInfoEntity
        |SET time_spent_sec = ?
        |WHERE game_assigned_id =?
        """.trimMargin(), 2) {
      // bindLong binds a Long where bindString binds a String; the binder must match the column type read back
      // with getLong.
      bindLong(0, timeSpentSec)
      bindString(1, gameAssignedId)
    }
    notifyQueries(1423026146) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateTimestampCompleted(timestampCompleted: String, gameAssignedId: String) {
    driver.execute(-1397264972, """
        |UPDATE GameInfoEntity
        |SET timestamp_completed = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      bindString(0, timestampCompleted)
      bindString(1, gameAssignedId)
    }
    notifyQueries(-1397264972) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Writes triesCount as the new absolute count. A caller counting an extra try has to read the
   * current value and pass it incremented.
   */
  public fun updateTriesCount(triesCount: Long, gameAssignedId: String) {
    driver.execute(275521493, """
        |UPDATE GameInfoEntity
        |SET tries_count = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      bindLong(0, triesCount)
      bindString(1, gameAssignedId)
    }
    notifyQueries(275521493) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * The value written here is what getForUploadState filters on, and it is compared with
   * uploadedValue by the clean-up query and delete.
   */
  public fun updateUploadState(uploadState: String, gameAssignedId: String) {
    driver.execute(-53493505, """
        |UPDATE GameInfoEntity
        |SET upload_state = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      bindString(0, uploadState)
      bindString(1, gameAssignedId)
    }
    notifyQueries(-53493505) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Keeps the three arguments so that every re-execution binds the same values. Because listeners
   * register on the table name, any write in this class triggers a re-run.
   */
  private inner class EligibleForCleanUpQuery<out T : Any>(
    private val userId: String,
    private val gameAssignedId: String,
    private val uploadedValue: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The table name here must match the one the write methods emit, or this query is never told
     * to refresh.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GameInfoEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GameInfoEntity", listener = listener)
    }

    /**
     * Runs the SELECT and binds the stored fields each time the Query is executed, so results
     * reflect the table at that moment rather than at construction.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      1560557938,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE user_id != ? OR (game_assigned_id != ? AND (file_path == "" OR upload_state == ?))
      """.trimMargin(),
      mapper,
      3
    ) {
      bindString(0, userId)
      bindString(1, gameAssignedId)
      bindString(2, uploadedValue)
    }

    /**
     * Labels the query by its source file and query name for logs and debugging.
     */
    override fun toString(): String = "GameInfo.sq:getEligibleForCleanUp"
  }

  /**
   * Holds the assigned id and user id for a lookup that requires both to match.
   */
  private inner class ForAssignedIdQuery<out T : Any>(
    private val gameAssignedId: String,
    private val userId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GameInfoEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GameInfoEntity", listener = listener)
    }

    /**
     * The bind order, assigned id first and then user, follows the placeholder order in the WHERE
     * clause.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      -2142707022,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE game_assigned_id = ? AND user_id = ?
      """.trimMargin(),
      mapper,
      2
    ) {
      bindString(0, gameAssignedId)
      bindString(1, userId)
    }

    override fun toString(): String = "GameInfo.sq:getForAssignedId"
  }

  /**
   * Holds the single upload state value that its SELECT filters on.
   */
  private inner class ForUploadStateQuery<out T : Any>(
    private val uploadRequired: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("GameInfoEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("GameInfoEntity", listener = listener)
    }

    /**
     * Binds one parameter, matching the single placeholder and the count 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      1607548167,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE upload_state = ?
      """.trimMargin(),
      mapper,
      1
    ) {
      bindString(0, uploadRequired)
    }

    override fun toString(): String = "GameInfo.sq:getForUploadState"
  }
}
