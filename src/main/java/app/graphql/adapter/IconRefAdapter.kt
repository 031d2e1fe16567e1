/*
 * Parses a gamification icon by first reading "__typename", then letting ImageVariantsFragAdapter
 * read the fragment fields from the same JSON object. toJson writes "__typename" followed by the
 * fragment's fields into that one object, with no nested key, so both reading passes see a single
 * flat object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object IconRefAdapter : Adapter<GamificationInfo.Icon> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationInfo.Icon {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // The rewind above relies on the reader being buffered, which an obj(true) wrapper around this
    // adapter provides.
    val image_Variants_Frag = ImageVariantsFragAdapter.fromJson(reader, customScalarAdapters)
    
    return GamificationInfo.Icon(
        __typename = _typename ?: missingField(reader, "__typename"),
        imageVariantsFrag = image_Variants_Frag
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GamificationInfo.Icon) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ImageVariantsFragAdapter.toJson(writer, customScalarAdapters, value.imageVariantsFrag)
  }
}
