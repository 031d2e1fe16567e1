package com.quasadex.shared.db

import app.cash.sqldelight.a_2
import app.cash.sqldelight.g_2
import state.b_2
import state.c_2
import state.d_2

/**
 * Queries over the GameInfoEntity table; every write notifies listeners of that table.
 */
class GameInfoQueries(
  driver: d_2,
) : g_2(driver) {
  public fun deleteCleanUpEntries(
    userId: String,
    gameAssignedId: String,
    uploadedValue: String,
  ) {
    // Deletes rows of any other user, plus this user's rows other than the given game that have no
    // file or are already uploaded; the current game always survives for this user.
    k().r2(349037270, """
        |DELETE FROM GameInfoEntity
        |WHERE user_id != ? OR (game_assigned_id != ? AND (file_path == "" OR upload_state == ?))
        """.trimMargin(), 3) {
      t(0, userId)
      t(1, gameAssignedId)
      t(2, uploadedValue)
    }
    // The identifier must match the one passed to r2 above, so listeners are told about this exact
    // statement.
    this.l(349037270) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun getEligibleForCleanUp(
    userId: String,
    gameAssignedId: String,
    uploadedValue: String,
  ): a_2<GameInfoEntity> = getEligibleForCleanUp(userId, gameAssignedId, uploadedValue) { game_assigned_id,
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
   * Columns are read by position from SELECT *, so indexes 0 to 11 must follow the table's column
   * order; a reordered or added column shifts every value.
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
  ): a_2<T> = EligibleForCleanUpQuery(userId, gameAssignedId, uploadedValue) { cursor ->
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
   * Returns a query object, not rows; the SELECT runs only when the result is read, and again
   * after each table change for live listeners.
   */
  public fun getForAssignedId(gameAssignedId: String, userId: String): a_2<GameInfoEntity> =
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
  ): a_2<T> = ForAssignedIdQuery(gameAssignedId, userId) { cursor ->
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

  public fun getForUploadState(uploadRequired: String): a_2<GameInfoEntity> =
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
  ) -> T): a_2<T> = ForUploadStateQuery(uploadRequired) { cursor ->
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

  public fun insertGameInfo(
    game_assigned_id: String,
    game_id: String,
    user_id: String,
    type: String,
  ) {
    // INSERT OR IGNORE silently skips a row that breaks a constraint, so calling this again for an
    // existing row leaves its stored progress unchanged.
    k().r2(-533252241, """
        |INSERT OR IGNORE INTO GameInfoEntity(game_assigned_id, game_id, user_id, type)
        |VALUES (?, ?, ?,? )
        """.trimMargin(), 4) {
      t(0, game_assigned_id)
      t(1, game_id)
      t(2, user_id)
      t(3, type)
    }
    // Listeners are notified even when the insert was ignored and nothing changed.
    this.l(-533252241) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateVisibility(
    visibleFromTime: String,
    visibleToTime: String,
    gameAssignedId: String,
  ) {
    // Matches on game_assigned_id alone, with no user_id filter, so every user's row with this id
    // is updated.
    k().r2(446910184, """
        |UPDATE GameInfoEntity
        |SET visible_from_time = ?,
        |    visible_to_time = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 3) {
      t(0, visibleFromTime)
      t(1, visibleToTime)
      t(2, gameAssignedId)
    }
    this.l(446910184) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateSentence(
    sentence: String,
    visibleFromTime: String,
    visibleToTime: String,
    gameAssignedId: String,
  ) {
    // Sentence and both visibility times change in one statement, so readers never see a new
    // sentence with old times.
    k().r2(-114353799, """
        |UPDATE GameInfoEntity
        |SET sentence = ?,
        |    visible_from_time = ?,
        |    visible_to_time = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 4) {
      t(0, sentence)
      t(1, visibleFromTime)
      t(2, visibleToTime)
      t(3, gameAssignedId)
    }
    this.l(-114353799) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateFilePath(filePath: String, gameAssignedId: String) {
    k().r2(1941623529, """
        |UPDATE GameInfoEntity
        |SET file_path = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      t(0, filePath)
      t(1, gameAssignedId)
    }
    this.l(1941623529) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateTimeSpent(timeSpentSec: Long, gameAssignedId: String) {
    k().r2(1423026146, """
        |UPDATE GameInfoEntity
        |SET time_spent_sec = ?
        |WHERE game_assigned_id =?
        """.trimMargin(), 2) {
      // a binds a Long where t binds a String; the binder must match the column type read back
      // with getLong.
      a(0, timeSpentSec)
      t(1, gameAssignedId)
    }
    this.l(1423026146) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateTimestampCompleted(timestampCompleted: String, gameAssignedId: String) {
    k().r2(-1397264972, """
        |UPDATE GameInfoEntity
        |SET timestamp_completed = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      t(0, timestampCompleted)
      t(1, gameAssignedId)
    }
    this.l(-1397264972) { emit ->
      emit("GameInfoEntity")
    }
  }

  public fun updateTriesCount(triesCount: Long, gameAssignedId: String) {
    k().r2(275521493, """
        |UPDATE GameInfoEntity
        |SET tries_count = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      // Overwrites tries_count with the given value rather than adding to it; the caller supplies
      // the new total.
      a(0, triesCount)
      t(1, gameAssignedId)
    }
    this.l(275521493) { emit ->
      emit("GameInfoEntity")
    }
  }

  /**
   * Changing upload_state can move a row into or out of getForUploadState and the cleanup set,
   * which is why the table is notified.
   */
  public fun updateUploadState(uploadState: String, gameAssignedId: String) {
    k().r2(-53493505, """
        |UPDATE GameInfoEntity
        |SET upload_state = ?
        |WHERE game_assigned_id = ?
        """.trimMargin(), 2) {
      t(0, uploadState)
      t(1, gameAssignedId)
    }
    this.l(-53493505) { emit ->
      emit("GameInfoEntity")
    }
  }

  private inner class EligibleForCleanUpQuery<out T : Any>(
    private val userId: String,
    private val gameAssignedId: String,
    private val uploadedValue: String,
    mapper: (c_2) -> T,
  ) : a_2<T>(mapper) {
    /**
     * Each query listens on the whole GameInfoEntity table, so any write listed above re-runs it,
     * even one touching unrelated rows.
     */
    override fun e(listener: a_2.a_3) {
      this@GameInfoQueries.k().Q0(listener, "GameInfoEntity")
    }

    /**
     * The WHERE clause repeats deleteCleanUpEntries word for word; keep both in step so the rows
     * listed here are exactly the rows that call would delete.
     */
    override fun <R> a(mapper: (c_2) -> b_2<R>): b_2<R> =
        this@GameInfoQueries.k().R(
      1560557938,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE user_id != ? OR (game_assigned_id != ? AND (file_path == "" OR upload_state == ?))
      """.trimMargin(),
      mapper,
      3
    ) {
      t(0, userId)
      t(1, gameAssignedId)
      t(2, uploadedValue)
    }

    /**
     * Names the source query file and label, which helps identify this query in logs.
     */
    override fun toString(): String = "GameInfo.sq:getEligibleForCleanUp"
  }

  private inner class ForAssignedIdQuery<out T : Any>(
    private val gameAssignedId: String,
    private val userId: String,
    mapper: (c_2) -> T,
  ) : a_2<T>(mapper) {
    override fun e(listener: a_2.a_3) {
      this@GameInfoQueries.k().Q0(listener, "GameInfoEntity")
    }

    /**
     * Filters on both id and user, unlike the update statements, which match by id only.
     */
    override fun <R> a(mapper: (c_2) -> b_2<R>): b_2<R> =
        this@GameInfoQueries.k().R(
      -2142707022,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE game_assigned_id = ? AND user_id = ?
      """.trimMargin(),
      mapper,
      2
    ) {
      t(0, gameAssignedId)
      t(1, userId)
    }

    override fun toString(): String = "GameInfo.sq:getForAssignedId"
  }

  private inner class ForUploadStateQuery<out T : Any>(
    private val uploadRequired: String,
    mapper: (c_2) -> T,
  ) : a_2<T>(mapper) {
    override fun e(listener: a_2.a_3) {
      this@GameInfoQueries.k().Q0(listener, "GameInfoEntity")
    }

    override fun <R> a(mapper: (c_2) -> b_2<R>): b_2<R> =
        this@GameInfoQueries.k().R(
      1607548167,
      """
      |SELECT * FROM GameInfoEntity
      |WHERE upload_state = ?
      """.trimMargin(),
      mapper,
      1
    ) {
      t(0, uploadRequired)
    }

    override fun toString(): String = "GameInfo.sq:getForUploadState"
  }
}
