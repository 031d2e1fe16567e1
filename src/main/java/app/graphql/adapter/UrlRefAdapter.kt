/*
 * Parses a gamification URL entry in two passes: one reads "__typename", then the reader is
 * rewound so ImageVariantsFragAdapter reads its fields from the same JSON object. toJson writes
 * "__typename" and lets that adapter add its fields to the same object, so IconRefAdapter and this
 * adapter produce the same JSON shape for their two types.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object UrlRefAdapter : Adapter<GamificationInfo.Url> {
  private val RESPONSE_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GamificationInfo.Url {
    var _typename: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment's fields are in the same object, so read it again from the start
    reader.rewind()
    // This works only on a buffered reader, such as one from obj(true), since the rewind above
    // returns to the object's start.
    val image_Variants_Frag = ImageVariantsFragAdapter.fromJson(reader, customScalarAdapters)
    
    return GamificationInfo.Url(
        __typename = _typename ?: missingField(reader, "__typename"),
        imageVariantsFrag = image_Variants_Frag
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GamificationInfo.Url) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ImageVariantsFragAdapter.toJson(writer, customScalarAdapters, value.imageVariantsFrag)
  }
}
