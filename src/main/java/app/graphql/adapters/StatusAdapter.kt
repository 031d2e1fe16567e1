/*
 * Converts the CheckUserStatus object of CheckUserStatusQuery, which holds one required string
 * status, between JSON and CheckUserStatusQuery.CheckUserStatus.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.CheckUserStatusQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object StatusAdapter : Adapter<CheckUserStatusQuery.CheckUserStatus> {
  private val RESPONSE_NAMES = listOf(
    "status",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CheckUserStatusQuery.CheckUserStatus {
    var status: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // StringAdapter reads the value as a string; if the status key appears twice, the last
        // value read is kept.
        0 -> status = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If no status key matched, status is still null and missingField throws, so any
    // CheckUserStatus returned here has a status.
    return CheckUserStatusQuery.CheckUserStatus(
      status = status ?: missingField(reader, "status")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CheckUserStatusQuery.CheckUserStatus,
  ) {
    writer.name("status")
    StringAdapter.toJson(writer, customScalarAdapters, value.status)
  }
}
