package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.UserDataQuery

object UserWrapperAdapter2 : U2.a_2<UserDataQuery.UserData> {
  private val RESPONSE_NAMES = listOf(
    "user",
  )

  /**
   * user is required. A missing user goes to U2.f_2.a with "user".
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      UserDataQuery.UserData {
    var user: UserDataQuery.User2? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> user = U2.b_2.c(PolymorphicTypeAdapter, true).b(reader, customScalarAdapters)
        else -> break
      }
    }
    return UserDataQuery.UserData(
      user = user ?: U2.f_2.a(reader, "user")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: UserDataQuery.UserData,
  ) {
    // Writing must use the same PolymorphicTypeAdapter chain as reading.
    writer.P0("user")
    U2.b_2.c(PolymorphicTypeAdapter, true).a(writer, customScalarAdapters, value.user)
  }
}
