package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.MyAiBooksQuery

object UserDataAdapter4 : U2.a_2<MyAiBooksQuery.MyAiBooksQueryData> {
  private val RESPONSE_NAMES = listOf(
    "user",
  )

  /**
   * The user field is required. If it is absent after reading, U2.f_2.a is called with the reader
   * and the field name.
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      MyAiBooksQuery.MyAiBooksQueryData {
    var user: MyAiBooksQuery.User2? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> user = U2.b_2.c(TeacherSummaryUnionAdapter, true).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return MyAiBooksQuery.MyAiBooksQueryData(
      user = user ?: U2.f_2.a(reader, "user")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: MyAiBooksQuery.MyAiBooksQueryData,
  ) {
    // The write side uses the same adapter chain as the read side, so both stay symmetric.
    writer.P0("user")
    U2.b_2.c(TeacherSummaryUnionAdapter, true).a(writer, customScalarAdapters, value.user)
  }
}
