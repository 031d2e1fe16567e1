package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserAvatarInfoQuery

object UserSummaryAdapter : U2.a_2<UserAvatarInfoQuery.User2> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
  )

  /**
   * __typename must come first. It selects which type-specific blocks are read, and each block
   * rewinds the reader first.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      UserAvatarInfoQuery.User2 {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = U2.b_2.a.b(reader, customScalarAdapters)
        else -> break
      }
    }
    // Without __typename no type check can run, so reading fails here and nothing is guessed.
    if (__typename == null) {
      throw IllegalStateException("__typename was not found")
    }

    // Each type check is independent, so more than one on-block may be filled. A block that does
    // not match stays null.
    val asStudentType = if (U2.l_2.c(U2.l_2.e("StudentType"), customScalarAdapters.c, __typename, customScalarAdapters.d, null)) {
      // Rewinds the reader so the type-specific adapter sees the whole object, not only the fields
      // after __typename.
      reader.n()
      GamificationResponseAdapter.b(reader, customScalarAdapters)

    } else {
      null
    }

    val asTeacherSummaryType = if (U2.l_2.c(U2.l_2.e("TeacherSummaryType"), customScalarAdapters.c, __typename, customScalarAdapters.d, null)) {
      reader.n()
      GamificationDataAdapter3.b(reader, customScalarAdapters)

    } else {
      null
    }

    return UserAvatarInfoQuery.User2(
      __typename = __typename,
      onStudentType = asStudentType,
      onTeacherSummaryType = asTeacherSummaryType
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: UserAvatarInfoQuery.User2,
  ) {
    writer.P0("__typename")
    U2.b_2.a.a(writer, customScalarAdapters, value.__typename)

    // Only non-null on-blocks are written, and they are written after __typename.
    if (value.onStudentType != null) {
      GamificationResponseAdapter.a(writer, customScalarAdapters, value.onStudentType)
    }
    if (value.onTeacherSummaryType != null) {
      GamificationDataAdapter3.a(writer, customScalarAdapters, value.onTeacherSummaryType)
    }
  }
}
