package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserAvatarInfoQuery

object GamificationDataAdapter3 : U2.a_2<UserAvatarInfoQuery.OnTeacherSummaryType> {
  private val RESPONSE_NAMES = listOf(
    "gamificationData",
  )

  /**
   * Reads fields until selectName matches none of RESPONSE_NAMES. A missing gamificationData stays
   * null and the object is still built.
   */
  override fun b(reader: JsonReader,
      customScalarAdapters: U2.p_2): UserAvatarInfoQuery.OnTeacherSummaryType {
    var gamificationData: UserAvatarInfoQuery.TeacherGamificationData? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> gamificationData = U2.b_2.b(U2.b_2.c(TypedFragmentAdapter2, true)).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return UserAvatarInfoQuery.OnTeacherSummaryType(
      gamificationData
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: UserAvatarInfoQuery.OnTeacherSummaryType,
  ) {
    // The key and its value are written as a pair, and reading depends on this name matching
    // RESPONSE_NAMES.
    writer.P0("gamificationData")
    U2.b_2.b(U2.b_2.c(TypedFragmentAdapter2, true)).a(writer, customScalarAdapters, value.gamificationData)
  }
}
