/*
 * Converts a GuidedStoryPlaythroughFragment.Option, which holds one required string, content, to
 * and from JSON.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ContentAdapter3 : Adapter<GuidedStoryPlaythroughFragment.Option> {
  private val RESPONSE_NAMES = listOf("content")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GuidedStoryPlaythroughFragment.Option {
    var content: String? = null
    // Keys are read until selectName returns something other than 0, the index of "content".
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> content = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An object without content throws through missingField instead of producing an Option with a
    // null.
    return GuidedStoryPlaythroughFragment.Option(
      content = content ?: missingField(reader, "content")
    )
  }

  /**
   * Writes only the name and value; the surrounding object braces come from the caller.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GuidedStoryPlaythroughFragment.Option
  ) {
    writer.name("content")
    StringAdapter.toJson(writer, customScalarAdapters, value.content)
  }
}
