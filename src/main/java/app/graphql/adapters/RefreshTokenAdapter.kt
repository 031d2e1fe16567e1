/*
 * Reads and writes the data of the refresh-token mutation, whose single required field,
 * refreshToken, is an object delegated to TokenAdapter2. Both directions wrap TokenAdapter2 with
 * obj(), which opens and closes that nested object. No buffering is requested, since TokenAdapter2
 * reads its fields in one pass without rewinding.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RefreshTokenMutation
import com.quasadex.shared.RefreshTokenMutation.RefreshToken

object RefreshTokenAdapter : Adapter<RefreshTokenMutation.Data> {
  private val RESPONSE_NAMES = listOf("refreshToken")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RefreshTokenMutation.Data {
    var refreshToken: RefreshToken? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> refreshToken = TokenAdapter2.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent refreshToken field ends in missingField rather than a null token.
    return RefreshTokenMutation.Data(
      refreshToken = refreshToken ?: missingField(reader, "refreshToken")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: RefreshTokenMutation.Data,
  ) {
    writer.name("refreshToken")
    TokenAdapter2.obj().toJson(writer, customScalarAdapters, value.refreshToken)
  }
}
