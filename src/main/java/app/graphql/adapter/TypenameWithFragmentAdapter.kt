/*
 * Parses BookCompleteData.CoverURL1 in two passes over one object. The first pass reads
 * __typename, then a rewind lets CoversAdapter read the fragment's fields. toJson writes
 * __typename and appends the covers fields to the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameWithFragmentAdapter : Adapter<BookCompleteData.CoverURL1> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.CoverURL1 {
    var __typename: String? = null
    outer@while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@outer
      }
    }
    // The fragment's fields live in the same object, so read it again from the start
    reader.rewind()
    val _covers = CoversAdapter.fromJson(reader, customScalarAdapters)
    // __typename is required and is only checked after the fragment parse. missingField throws, so
    // no CoverURL1 is built without a type name.
    if (__typename == null) {
      missingField(reader, "__typename")
    }
    return BookCompleteData.CoverURL1(
      __typename = __typename,
      covers = _covers
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.CoverURL1) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    CoversAdapter.toJson(writer, customScalarAdapters, value.covers)

  }
}
