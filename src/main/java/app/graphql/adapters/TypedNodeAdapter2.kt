/*
 * Converts one avatar customization asset, a __typename plus the fields read by AvatarItemAdapter,
 * between JSON and AvatarCustomizationAssetsQuery.Asset. Both parts live in one JSON object:
 * fromJson reads __typename, rewinds, then lets AvatarItemAdapter read the object again from its
 * start.
 */
package app.graphql.adapters

import app.graphql.adapter.AvatarItemAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.AvatarCustomizationAssetsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypedNodeAdapter2 : Adapter<AvatarCustomizationAssetsQuery.Asset> {
  private val RESPONSE_NAMES = listOf(
    "__typename",
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AvatarCustomizationAssetsQuery.Asset {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The rewind depends on ViewportAssetAdapter wrapping each asset in obj(true), which buffers
    // the object; without it AvatarItemAdapter would begin after the keys the loop already
    // consumed.
    reader.rewind()
    val avatarItem = AvatarItemAdapter.fromJson(reader, customScalarAdapters)

    return AvatarCustomizationAssetsQuery.Asset(
      __typename = __typename ?: missingField(reader, "__typename"),
      avatarItem = avatarItem
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AvatarCustomizationAssetsQuery.Asset,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // The fragment's fields follow __typename in the same object, so no key is written for
    // avatarItem.
    AvatarItemAdapter.toJson(writer, customScalarAdapters, value.avatarItem)
  }
}
