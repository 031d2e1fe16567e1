/*
 * Decodes an AvatarItem.AvatarUrl by first picking out __typename, then rewinding so
 * ImageVariantsFragAdapter can parse every field of the same object into the fragment value.
 * Encoding reverses this: __typename is written first, then the fragment adapter writes its own
 * fields into the still open object, so the caller must open and close it around the call.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypedNodeAdapter : Adapter<AvatarItem.AvatarUrl> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): AvatarItem.AvatarUrl {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
          typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter reads it again
    reader.rewind()
    val imageVariantsFrag =
      ImageVariantsFragAdapter.fromJson(reader, customScalarAdapters)
    // missingField does not return, so typename is a non-null String when the AvatarUrl is built.
    if (typename == null) missingField(reader, "__typename")
    return AvatarItem.AvatarUrl(typename, imageVariantsFrag)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AvatarItem.AvatarUrl
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ImageVariantsFragAdapter.toJson(writer, customScalarAdapters, value.imageVariantsFrag)
  }
}
