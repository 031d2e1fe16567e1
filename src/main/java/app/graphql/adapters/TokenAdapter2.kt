/*
 * Maps the refresh-token object to RefreshToken by reading its one required string field, token,
 * and writes it back under the same name. The loop ends on any selectName result other than 0.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.RefreshTokenMutation.RefreshToken

object TokenAdapter2 : Adapter<RefreshToken> {
  private val RESPONSE_NAMES = listOf("token")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshToken {
    var token: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> token = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without token fails through missingField, so RefreshToken is never built with a
    // null token.
    return RefreshToken(
      token = token ?: missingField(reader, "token")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RefreshToken,
  ) {
    writer.name("token")
    StringAdapter.toJson(writer, customScalarAdapters, value.token)
  }
}
