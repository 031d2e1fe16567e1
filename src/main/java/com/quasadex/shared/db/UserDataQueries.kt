/*
 * Runs the SQL for the UserDataEntity table: clearing it, reading all rows, and writing one row
 * with INSERT OR REPLACE. Each write emits UserDataEntity through notifyQueries, so a Query from
 * selectAllUserData re-runs.
 */
package com.quasadex.shared.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class UserDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun deleteAllUserData() {
    // Removes every row and binds no arguments, which is why the count is 0.
    driver.execute(1260321611, """DELETE FROM UserDataEntity""", 0)
    notifyQueries(1260321611) { emit ->
      emit("UserDataEntity")
    }
  }

  public fun selectAllUserData(): Query<UserDataEntity> = selectAllUserData { id, avatar,
      login_provider, token, consumer_data, identifier, do_not_track, special_offer, nickname,
      year_of_birth, age, interests, type, role, flags, teacher_subscription, post_connect_action ->
    UserDataEntity(
      id,
      avatar,
      login_provider,
      token,
      consumer_data,
      identifier,
      do_not_track,
      special_offer,
      nickname,
      year_of_birth,
      age,
      interests,
      type,
      role,
      flags,
      teacher_subscription,
      post_connect_action
    )
  }

  /**
   * The 17 columns are read by position from SELECT *. Only indexes 2, 4, 5, 6, 7, 14, 15 and 16
   * may be NULL, and a NULL in any other column makes its !! throw.
   */
  public fun <T : Any> selectAllUserData(mapper: (
    id: String,
    avatar: String,
    login_provider: String?,
    token: String,
    consumer_data: String?,
    identifier: String?,
    do_not_track: Long?,
    special_offer: Long?,
    nickname: String,
    year_of_birth: Long,
    age: Long,
    interests: String,
    type: String,
    role: String,
    flags: String?,
    teacher_subscription: String?,
    post_connect_action: String?,
  ) -> T): Query<T> = Query(-1928786122, arrayOf("UserDataEntity"), driver, "UserData.sq", "getAll",
      "SELECT * FROM UserDataEntity") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8)!!,
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)
    )
  }

  public fun upsertUserData(
    id: String,
    avatar: String,
    loginProvider: String?,
    token: String,
    consumerData: String?,
    identifier: String?,
    doNotTrack: Long?,
    specialOffer: Long?,
    nickname: String,
    yearOfBirth: Long,
    age: Long,
    interests: String,
    type: String,
    role: String,
    flags: String?,
    teacherSubscription: String?,
    postConnectAction: String?,
  ): Unit {
    // With INSERT OR REPLACE, an existing row that clashes with this one on a unique or primary
    // key constraint is deleted and this row is inserted. The whole row is rewritten, so a
    // nullable argument passed as null clears that column.
    driver.execute(1544307760, """
    |INSERT OR REPLACE INTO UserDataEntity(id,avatar,login_provider, token, consumer_data,identifier,do_not_track,
    |special_offer,nickname,year_of_birth,age,interests,type,role,flags,teacher_subscription, post_connect_action)
    |VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
    """.trimMargin(), 17) {
      // Bind indexes 0 to 16 follow the column list in the statement, and a null argument is bound
      // as SQL NULL.
      bindString(0, id)
      bindString(1, avatar)
      bindString(2, loginProvider)
      bindString(3, token)
      bindString(4, consumerData)
      bindString(5, identifier)
      bindLong(6, doNotTrack)
      bindLong(7, specialOffer)
      bindString(8, nickname)
      bindLong(9, yearOfBirth)
      bindLong(10, age)
      bindString(11, interests)
      bindString(12, type)
      bindString(13, role)
      bindString(14, flags)
      bindString(15, teacherSubscription)
      bindString(16, postConnectAction)
    }
    notifyQueries(1544307760) { emit ->
      emit("UserDataEntity")
    }
  }
}
