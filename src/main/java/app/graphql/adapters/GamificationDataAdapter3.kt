/*
 * Reads and writes the teacher-summary inline fragment of UserAvatarInfoQuery, which holds only
 * gamificationData. UserSummaryAdapter calls it after rewinding the user object, so its key is
 * read from and written into that same object rather than a nested one.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserAvatarInfoQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object GamificationDataAdapter3 : Adapter<UserAvatarInfoQuery.OnTeacherSummaryType> {
  private val RESPONSE_NAMES = listOf(
    "gamificationData",
  )

  override fun fromJson(reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters): UserAvatarInfoQuery.OnTeacherSummaryType {
    var gamificationData: UserAvatarInfoQuery.GamificationData1? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // nullable() turns a JSON null into null, and an absent key also leaves null, with no
        // missingField error.
        0 -> gamificationData = TypedFragmentAdapter2.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return UserAvatarInfoQuery.OnTeacherSummaryType(
      gamificationData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserAvatarInfoQuery.OnTeacherSummaryType,
  ) {
    writer.name("gamificationData")
    TypedFragmentAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.gamificationData)
  }
}
