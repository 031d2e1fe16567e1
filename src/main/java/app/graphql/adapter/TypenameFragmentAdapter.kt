/*
 * Parses AltText by reading __typename first, then rewinding and passing the same object to
 * TranslatedTextAdapter for the fragment's fields. The rewind needs a reader that supports it,
 * such as a buffered one. toJson writes __typename and then lets TranslatedTextAdapter add its
 * fields to the same object.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerImage.AltText
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameFragmentAdapter : Adapter<AltText> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AltText {
    var __typename: String? = null
    outer@while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@outer
      }
    }
    // The fragment's fields live in the same object, so read it again from the start
    reader.rewind()
    val _queryBannerText = TranslatedTextAdapter.fromJson(reader, customScalarAdapters)
    // This check runs after the fragment read, so the fragment is parsed even when __typename is
    // absent. missingField then throws.
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return AltText(
      __typename = __typename,
      queryBannerText = _queryBannerText
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AltText) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    TranslatedTextAdapter.toJson(writer, customScalarAdapters, value.queryBannerText)
  }
}
