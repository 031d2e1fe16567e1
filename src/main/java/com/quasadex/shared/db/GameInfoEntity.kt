/*
 * Holds one row of a user's game data, with the tries count and seconds spent as Long and all
 * other values as text.
 */
package com.quasadex.shared.db

public data class GameInfoEntity(
  val game_assigned_id: String,
  val game_id: String,
  val user_id: String,
  val type: String,
  val sentence: String,
  val visible_from_time: String,
  val visible_to_time: String,
  val file_path: String,
  val tries_count: Long,
  val upload_state: String,
  val time_spent_sec: Long,
  val timestamp_completed: String,
)
