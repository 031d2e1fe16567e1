/*
 * Writes an AvatarAssetIdsInput as a one-field GraphQL input object. The caller writes the
 * enclosing braces, and fromJson always throws because the type is only sent.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import app.account.request.AvatarAssetIdsInput

object AvatarAssetIdsInputAdapter : Adapter<AvatarAssetIdsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AvatarAssetIdsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AvatarAssetIdsInput) {
    // The key is avatarAssetIds while the property is assetIds. list() writes a JSON array, so an
    // empty list is sent as "avatarAssetIds": [].
    writer.name("avatarAssetIds")
    StringAdapter.list().toJson(writer, customScalarAdapters, value.assetIds)
  }
}
