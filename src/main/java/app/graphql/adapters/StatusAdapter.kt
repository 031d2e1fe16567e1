package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.CheckUserStatusQuery

object StatusAdapter : U2.a_2<CheckUserStatusQuery.CheckUserStatus> {
  private val RESPONSE_NAMES = listOf(
    "status",
  )

  /**
   * status is required. If the key is missing, U2.f_2.a gets the field name "status".
   */
  override fun b(reader: JsonReader, customScalarAdapters: U2.p_2):
      CheckUserStatusQuery.CheckUserStatus {
    var status: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> status = U2.b_2.a.b(reader, customScalarAdapters)
        else -> break
      }
    }
    return CheckUserStatusQuery.CheckUserStatus(
      status = status ?: U2.f_2.a(reader, "status")
    )
  }

  override fun a(
    writer: Y2.d_2,
    customScalarAdapters: U2.p_2,
    `value`: CheckUserStatusQuery.CheckUserStatus,
  ) {
    // Writes the single key that b expects, in the same order.
    writer.P0("status")
    U2.b_2.a.a(writer, customScalarAdapters, value.status)
  }
}
