/*
 * Holds one user row as read from the database; nullable properties are columns that may be empty,
 * and numeric columns such as age arrive as Long.
 */
package com.quasadex.shared.db

data class UserDataEntity(
  val id: String,
  val avatar: String,
  val login_provider: String?,
  val token: String,
  val consumer_data: String?,
  val identifier: String?,
  val do_not_track: Long?,
  val special_offer: Long?,
  val nickname: String,
  val year_of_birth: Long,
  val age: Long,
  val interests: String,
  val type: String,
  val role: String,
  val flags: String?,
  val teacher_subscription: String?,
  val post_connect_action: String?
)
