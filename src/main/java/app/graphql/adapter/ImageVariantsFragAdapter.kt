/*
 * Reads and writes the two required image variant strings as JSON. It follows the same pattern as
 * the other adapters here: a name-matching loop first, then checks for missing fields.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ImageVariantsFragAdapter : Adapter<ImageVariantsFrag> {
  private val RESPONSE_NAMES: List<String> = listOf("png", "webp")
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ImageVariantsFrag {
    var png: kotlin.String? = null
    var webp: kotlin.String? = null
    // The loop ends when selectName returns anything but 0 or 1. A repeated key overwrites the
    // earlier value.
    while(true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> png = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> webp = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If either key is absent, for example when only "png" is sent, missingField stops parsing
    // before any object is built.
    if (png == null) missingField(reader, "png")
    if (webp == null) missingField(reader, "webp")
    return ImageVariantsFrag(png, webp)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
      ImageVariantsFrag) {
    writer.name("png")
    StringAdapter.toJson(writer, customScalarAdapters, value.png)
    writer.name("webp")
    StringAdapter.toJson(writer, customScalarAdapters, value.webp)
  }
}
